/*
 * Defines fixed locations under the public Downloads folder for output and working files, plus
 * helpers that create working subfolders and delete files or whole trees. The File fields are
 * built once when the class loads, from the external storage path, and building them creates
 * nothing on disk; getSubDir and getImageDir make folders on demand under tempImageDir. The three
 * delete helpers differ in how they treat a missing file, a null argument and errors.
 */
package app.media;

import android.content.Context;
import android.os.Environment;

import com.edmodo.cropper.R;

import java.io.File;
import java.util.Objects;

import app.sound.AudioSoundFile;
import text.PathBuilder;

public final class StorageDirs {
    public static File downloadDir = new File(
            Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
            ).getAbsolutePath()
    );
    public static File appDir = new File(downloadDir, "Photo Video Maker");
    /**
     * Dot-prefixed names, which many file listings hide.
     */
    public static final File editTempDir = new File(appDir, ".edittmp");
    public static final File musicDir = new File(appDir, ".music");
    public static final File tempImageDir = new File(appDir, ".temp_img");
    public static final File tempAudioDir = new File(appDir, ".temp_audio");
    public static final File frameFile = new File(appDir, "frame.png");
    public static File videoDir = new File(appDir, "Video");
    public static AudioSoundFile handler;
    public static String outputName;
    public static String tempName;
    public static String storageRoot;

    /**
     * Returns false for a missing file; for a folder the result reports only the folder's own
     * deletion, since failures inside are not checked.
     */
    public static boolean deleteRecursively(final File file) {
        if (!file.exists())
            return false;

        if (!file.isDirectory()) {
            return file.delete();
        }
        File[] children = file.listFiles();
        if (children != null && children.length > 0) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * Accepts null and returns false for it or for a missing file; otherwise deletes like
     * deleteRecursively.
     */
    public static boolean deleteIfExists(File file) {
        boolean deleted = false;
        if (file == null) return false;

        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File child : files) {
                        deleteRecursively(child);
                    }
                }
                deleted = file.delete();
            } else {
                deleted = file.delete();
            }
        }
        return deleted;
    }

    public static void deleteSilently(final File file) {
        try {
            if (file.exists()) {
                if (file.isDirectory()) {
                    File[] children = file.listFiles();
                    // An unreadable folder makes listFiles return null; this then throws, the
                    // catch prints it, and that folder is left in place.
                    Objects.requireNonNull(children);

                    for (File child : children) {
                        deleteSilently(child);
                    }

                }
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Makes the file's folder and removes an old copy, so the file can be written afresh. */
    public static void prepareFile(File file) {
        // The file must have a parent path; the delete result is ignored, so a missing old copy is
        // fine.
        file.getParentFile().mkdirs();
        file.delete();
    }

    public static String getFfmpegDir(Context context) {
        return PathBuilder.join(new StringBuilder(String.valueOf(context.getFilesDir().getAbsolutePath())),
                File.separator, "ffmpeg");
    }

    public static File getSubDir(String name) {
        File dir = new File(tempImageDir, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getImageDir(String name, int index) {
        File parent = getSubDir(name);
        // Three-digit zero padding: index 7 gives IMG_007, while 1234 gives IMG_1234.
        File dir = new File(parent, String.format("IMG_%03d", index));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Only builds the path; the folder is not created here.
     */
    public static File getMoviesDir(Context context) {
        return new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath(),
                context.getResources().getString(R.string.app_name)
        );
    }
}
