package app.render;

import android.content.Context;

import java.io.File;

/** Paths the renderers read: the user's images and the video file. */
public final class ImageLoader {

    /** Image i's path, stored by the arrange screen under key in the SharedPreferences prefsName. */
    public static String load(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
    }

    /** The path of file in the app's folder; the folder is created when missing. */
    public static String resolvePath(Context context, String folder, String file) {
        File dir = new File(context.getFilesDir(), folder);
        dir.mkdirs();
        return new File(dir, file).getAbsolutePath();
    }
}
