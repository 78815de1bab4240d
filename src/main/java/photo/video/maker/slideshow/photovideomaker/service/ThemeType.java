/*
 * Each constant bundles a display title, a thumbnail drawable and a music raw resource, read
 * through the fields or the two getters. ImageCreatorService finds a constant with valueOf on the
 * name it is given and switches over all of them in getMask, so a new constant needs its own case
 * there. Renaming a constant changes the name callers must pass and its frame folder.
 */
package photo.video.maker.slideshow.photovideomaker.service;

import photo.video.maker.slideshow.photovideomaker.R;

/**
 * The slideshow transitions. Each draws the next image through a mask of the shape it names;
 * toString() (the constant's name) is the folder its frames are written to.
 */
public enum ThemeType {
    /**
     * Music resources cycle through music_1 to music_9 in declaration order, so several themes
     * share a track.
     */
    CIRCLE_IN("Circle In", R.drawable.anim_circle_in, R.raw.music_1),
    CIRCLE_LEFT_UP("Circle Left Up", R.drawable.anim_circle_left_up, R.raw.music_2),
    CIRCLE_OUT("Circle Out", R.drawable.anim_circle_out, R.raw.music_3),
    CIRCLE_RIGHT_BOTTOM("Circle Right Bottom", R.drawable.anim_circle_right_bottom, R.raw.music_4),
    DIAMOND_IN("Diamond In", R.drawable.anim_daimond_in, R.raw.music_5),
    DIAMOND_OUT("Diamond Out", R.drawable.anim_daimond_out, R.raw.music_6),
    ECLIPSE_IN("Eclipse In", R.drawable.anim_eclipse_in, R.raw.music_7),
    FOUR_TRAIN("Four Train", R.drawable.anim_four_train, R.raw.music_8),
    LOVE("Love", R.drawable.anim_love, R.raw.music_9),
    OPEN_DOOR("Open Door", R.drawable.anim_open_door, R.raw.music_1),
    PIN_WHEEL("Pin Wheel", R.drawable.anim_pin_wheel, R.raw.music_2),
    RANDOM("Random", R.drawable.anim_random, R.raw.music_3),
    RANDOM_IMPO("Random Impo", R.drawable.anim_randomimpo, R.raw.music_4),
    RECT_RANDOM("Rect Random", R.drawable.anim_rect_rand, R.raw.music_5),
    SHINE("Shine", R.drawable.anim_shine, R.raw.music_6),
    SKEW_LEFT_CLOSE("Skew Left Close", R.drawable.anim_skew_left_close, R.raw.music_7),
    SKEW_RIGHT_OPEN("Skew Right Open", R.drawable.anim_skew_right_open, R.raw.music_8),
    SQUARE_IN("Square In", R.drawable.anim_square_in, R.raw.music_9),
    SQUARE_OUT("Square Out", R.drawable.anim_square_out, R.raw.music_1),
    VERTICAL_RANDOM("Vertical Random", R.drawable.anim_vertical_ran, R.raw.music_2),
    PLUS("Plus", R.drawable.anum_plus, R.raw.music_3);

    /**
     * Display text, independent of the constant's name.
     */
    public final String title;
    public final int thumbnail;
    public final int musicResId;

    ThemeType(String title, int thumbnail, int musicResId) {
        this.title = title;
        this.thumbnail = thumbnail;
        this.musicResId = musicResId;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public int getMusicResId() {
        return musicResId;
    }
}
