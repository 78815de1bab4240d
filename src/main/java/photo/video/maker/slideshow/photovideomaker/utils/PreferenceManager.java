/*
 * Holds the app-wide state of a slideshow being built. As the Application, onCreate publishes
 * itself through the static instance field and opens a private SharedPreferences named after the
 * package, with one shared editor. loadAlbums reads the gallery from MediaStore into albums, keyed
 * by folder name with the newest images first. The chosen images live in selectedImages, and each
 * item carries a count that removeImage lowers. The static flags and the output size are plain
 * shared fields that other screens set and read.
 */
package photo.video.maker.slideshow.photovideomaker.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.MediaItem;
import app.model.SelectedAudioInfo;
import app.video.ProgressListener;
import model.ImageItem;
import photo.video.maker.slideshow.photovideomaker.service.ThemeType;

public class PreferenceManager extends Application {
    public static PreferenceManager instance;
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;
    public static boolean isEditMode = false;
    public static boolean imagesChanged = false;
    public static boolean framesReady = false;
    public static boolean themeChanged = false;
    public static boolean stopImageCreation = false;
    public static boolean musicSelected = false;
    public static boolean musicChanged = false;
    public static boolean processing = false;
    public static int videoWidth = 720;
    public static int videoHeight = 720;

    // Album name -> that album's images, filled from the device gallery.
    public HashMap<String, ArrayList<ImageItem>> albums = new HashMap<>();
    public String selectedAlbum;
    // The ordered selection; one image may appear several times.
    public ArrayList<ImageItem> selectedImages = new ArrayList<>();
    // Lowest image index whose frames must be made again.
    public int minPosition = Integer.MAX_VALUE;
    public boolean isArranging = false;
    public ArrayList<String> videoImages = new ArrayList<>();
    public HashMap<Integer, Bitmap> frameCache = new HashMap<>();
    public ThemeType currentTheme = ThemeType.CIRCLE_IN;
    public SelectedAudioInfo selectedAudio;
    public MediaItem selectedSong;
    public boolean isCustomAudio = false;
    public float secondsPerImage = 2.0f;
    public int overlayResId = -1;
    public ProgressListener progressListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance and the static preference handles are set only here, so any code that uses
        // them depends on onCreate having run.
        instance = this;
        sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public ArrayList<ImageItem> getAlbumImages(String album) {
        // Returns null for any album name that the last loadAlbums did not fill.
        return albums.get(album);
    }

    public void removeImage(int position) {
        // remove(int) shifts the later images down by one, and a position out of range throws
        // before count changes; the removed item's count then drops by one.
        ImageItem item = selectedImages.remove(position);
        item.count--;
    }

    /**
     * Empties the selection and reads the gallery afresh, so every image starts unselected.
     */
    public void clearSelection() {
        selectedImages.clear();
        loadAlbums();
    }

    public void loadAlbums() {
        // Clearing first makes a reload replace the old albums rather than merge with them; if the
        // query returns null, albums stays empty.
        albums.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data", "bucket_display_name"}, null, null, "date_added DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            // path and imagePath both get the file path.
            item.path = item.imagePath = cursor.getString(0);
            item.folderName = cursor.getString(1);
            // The first image of a folder creates that folder's list, so each list keeps the
            // newest-first order of the cursor.
            ArrayList<ImageItem> images = albums.get(item.folderName);
            if (images == null) {
                images = new ArrayList<>();
                albums.put(item.folderName, images);
            }
            images.add(item);
        }
        cursor.close();
    }

    public void setSelectedAudio(SelectedAudioInfo audio) {
        selectedAudio = audio;
    }

    public void setSelectedSong(MediaItem song) {
        selectedSong = song;
    }

    public String getSelectedTheme() {
        return currentTheme.toString();
    }

    public static void setMusicSelected(Boolean selected) {
        musicSelected = selected;
    }

    public static void setMusicChanged(Boolean changed) {
        musicChanged = changed;
    }

    public static void setProcessing(boolean isProcessing) {
        processing = isProcessing;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and the match is on the fully
        // qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
