/*
 * Plain holder for two path strings, a folder name and a count.
 */
package model;

public class ImageItem {
    public String path;
    public String imagePath;
    public String folderName;
    public int count = 0;
}
