/*
 * Keeps one static, process-wide list of image path strings.
 */
package data;

import java.util.ArrayList;

public class ProcessedImages {
    public static ArrayList<String> paths = new ArrayList<>();
}
