/*
 * Holds process-wide static state and fixed lookup tables used across the editor: a cached bitmap,
 * a selection index, shared lists, a map of string sets, a screen-width helper, and arrays of
 * drawable ids, color ids, font paths and brush sizes. Every member is static and nothing here
 * resets it, so whatever one screen stores stays in place until the process ends or another writer
 * replaces it.
 */
package app.media;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import photo.video.maker.slideshow.photovideomaker.R;

public final class AppResources {

    public static Bitmap cachedBitmap;
    public static int lastValue;
    /**
     * Starts at -1, below every valid list index, so no entry counts as selected until a position
     * is stored.
     */
    public static int selectedPosition = -1;
    public static ArrayList<Object> items = new ArrayList<>();
    public static ArrayList<Object> frameList = new ArrayList<>();
    /**
     * Six entries, all the same text.
     */
    public static String[] placeholders = new String[]{
            "ABC", "ABC", "ABC", "ABC", "ABC", "ABC"
    };

    /**
     * Each int key maps to a set, so a key holds any given string at most once.
     */
    public static HashMap<Integer, Set<String>> stringSetsByKey = new HashMap<>();

    /**
     * Reads the system-wide display metrics, so no Context is needed; the value is the width in
     * pixels for the current orientation.
     */
    public static int getSystemScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Eighteen entries; the third is a round variant, unlike its neighbours.
     */
    public static int[] colorDrawableIds = new int[]{
            R.drawable.color1, R.drawable.color2,
            R.drawable.color3_round, R.drawable.color4,
            R.drawable.color5, R.drawable.color6,
            R.drawable.color7, R.drawable.color8,
            R.drawable.color9, R.drawable.color10,
            R.drawable.color11, R.drawable.color12,
            R.drawable.color13, R.drawable.color14,
            R.drawable.color15, R.drawable.color16,
            R.drawable.color17, R.drawable.color18
    };

    public static String[] fontPaths = new String[]{
            "font/amaticscregular.ttf",
            "font/greatvibesregular.otf",
            "font/kaushanscriptregular.otf",
            "font/lobster.otf",
            "font/ostrichregular.ttf",
            "font/ostrichsansbold.otf",
            "font/sofiaregular.otf"
    };

    /**
     * Nine entries: an eraser icon first, then eight round swatches.
     */
    public static Integer[] brushIconIds = new Integer[]{
            R.drawable.ic_d_eraser_icon,
            R.drawable.color1d_round,
            R.drawable.color2_round,
            R.drawable.color3d_round,
            R.drawable.color4d_round,
            R.drawable.color5d_round,
            R.drawable.color6d_round,
            R.drawable.color7d_round,
            R.drawable.color8d_round
    };

    public static Integer[] sizeIconIds = new Integer[]{
            R.drawable.size1, R.drawable.size2,
            R.drawable.size3, R.drawable.size4,
            R.drawable.size5, R.drawable.size6,
            R.drawable.size7, R.drawable.size8,
            R.drawable.size9
    };

    public static int[] colorIds = new int[]{
            0,
            R.color.draw_red,
            R.color.draw_skyblue,
            R.color.draw_grennlight,
            R.color.draw_blue,
            R.color.draw_pink,
            R.color.draw_yellow,
            R.color.draw_1,
            R.color.draw_2,
            R.color.draw_3,
            R.color.draw_4,
            R.color.draw_5,
            R.color.draw_6,
            R.color.draw_7,
            R.color.draw_8,
            R.color.draw_9,
            R.color.draw_10,
            R.color.draw_11,
            R.color.draw_12
    };

    /**
     * Nine sizes stepping by 10 from 5, the same count as sizeIconIds, so one index can pick both
     * an icon and its size.
     */
    public static int[] sizeValues = new int[]{
            5, 15, 25, 35, 45, 55, 65, 75, 85
    };
}
