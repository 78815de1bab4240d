package app.gallery;

import java.util.ArrayList;

/** Gallery lists kept across screens; the home and album screens clear them. */
public class GalleryCache {
    public static ArrayList<String> imagePaths = new ArrayList<>();
    public static ArrayList<Object> imageItems = new ArrayList<>();
}
