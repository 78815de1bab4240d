package model;

public class ThemeItem {
    public String path;
    public String imagePath;
    public String folderName;
    public int count = 0;
}
