/*
 * Shared static list of image path strings, visible to the whole process.
 */
package model;

import java.util.ArrayList;

public class ImageStore {
    public static ArrayList<String> paths = new ArrayList<>();
}
