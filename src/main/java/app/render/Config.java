package app.render;

import java.util.HashMap;

public class Config {
    // Set by the home screen: true for "create slideshow", false for "create photo video".
    public static boolean isSlideshowMode = true;
    public static boolean isPremium = false;
    public static int themeIndex = 0;
    public static HashMap<Integer, String> premiumThemes = new HashMap<>();
    public static HashMap<Integer, String> themes = new HashMap<>();
    // The arrange screen stores image i's path under imageKeyPrefix + i in the SharedPreferences prefsName.
    public static String prefsName = "images";
    public static String imageKeyPrefix = "image_";
    public static String folderName = "video";
    public static String fileName = "video.mp4";
    public static int frameLimit = 0;
    public static int outputWidth = 720;
    public static int outputHeight = 720;

    // Transition types 0-21 are free (theme strip), 22-43 premium (theme screen); each name is
    // also its thumbnail asset, thumb/<name>.png or premium_thumb/<name>.png.
    static {
        for (int i = 0; i < 22; i++) {
            themes.put(i, "Theme" + (i + 1));
            premiumThemes.put(i + 22, "Premium" + (i + 1));
        }
    }
}
