package app.media;

import android.content.Context;

import java.io.File;

public final class DeviceUtils {

    public static int screenWidth;
    public static boolean isSquare;
    // The transition renderer the preview draws now; set by the render session.
    public static app.render.PreviewTransitionRenderer renderer;

    /** Puts the preview renderer back at the start of its first image pair. */
    public static void resetRenderer() {
        app.render.PreviewTransitionRenderer r = renderer;
        if (r != null) {
            r.frameCounter = 0;
            r.imageIndex = 0;
            r.switchPhase = 1;
        }
    }

    /** Releases the preview renderer's player before a new renderer replaces it. */
    public static void releaseRenderer() {
        app.render.PreviewTransitionRenderer r = renderer;
        if (r != null && r.mediaPlayer != null) {
            r.mediaPlayer.release();
            r.mediaPlayer = null;
            r.prepared = false;
        }
    }

    /**
     * Swallows every exception. A plain file is simply deleted, and a null listing from list()
     * stops the walk and leaves dir in place.
     */
    public static void deleteRecursive(File dir) {
        try {
            if (dir.isDirectory()) {
                for (String filename : dir.list()) {
                    File file = new File(dir, filename);
                    if (file.isDirectory()) {
                        deleteRecursive(file);
                    } else {
                        file.delete();
                    }
                }
            }
            dir.delete();
        } catch (Exception e) {
        }
    }

    public static void collectGarbage() {
        // These calls only request finalization and collection; the runtime may defer them.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        // Also caches the width in screenWidth as a side effect.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        screenWidth = width;
        return width;
    }
}
