/*
 * Switches the video theme when a row of TransitionAdapter is tapped. If the tapped theme differs
 * from the current one, it deletes the old theme's folder in the background and saves the new
 * theme in the "theme" shared preferences. It then stops the editor activity's playback, clears
 * cached frames and Glide memory, empties the temporary image folder, and restarts playback and
 * ImageCreatorService for the new theme. Tapping the theme already in use only updates the
 * selected index, with no redraw. The preferences object also serves as the Context for the shared
 * preferences and for the service intent.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Objects;

import app.media.StorageDirs;
import photo.video.maker.slideshow.photovideomaker.service.ImageCreatorService;
import photo.video.maker.slideshow.photovideomaker.service.ThemeType;
import photo.video.maker.slideshow.photovideomaker.ui.VideoEditActivity;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

public final class VideoThemeClickListener implements View.OnClickListener {
    public final TransitionAdapter adapter;
    public final int position;

    public VideoThemeClickListener(TransitionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Set before the comparison, so the index moves even when the theme is unchanged.
        adapter.selectedIndex = this.position;
        ThemeType selected = adapter.transitions.get(adapter.selectedIndex);
        ThemeType currentTheme = this.adapter.preferences.currentTheme;
        // Only a change of theme triggers the rebuild below.
        if (selected != currentTheme) {
            // The old name is read before currentTheme is replaced, so the thread deletes the
            // previous theme's folder.
            String themeName = currentTheme.toString();
            new DeleteFilesThread(themeName).start();
            this.adapter.preferences.currentTheme = adapter.transitions.get(position);
            final PreferenceManager preferenceManager = this.adapter.preferences;
            String themeValue = preferenceManager.currentTheme.toString();
            SharedPreferences.Editor editor = preferenceManager.getSharedPreferences("theme", Context.MODE_PRIVATE).edit();
            editor.putString("current_theme", themeValue);
            // commit writes synchronously, so the new theme is stored before the service below is
            // started.
            editor.commit();

            final VideoEditActivity activity = this.adapter.activity;
            Objects.requireNonNull(activity);
            // Marks frames as not ready, drops the cached ones, and stops the playback loop before
            // any temporary files are deleted.
            PreferenceManager.framesReady = false;
            activity.preferences.frameCache.clear();
            activity.handler.removeCallbacks(activity.playbackController);
            activity.playbackController.pausePlayback();
            // clearMemory is a main-thread call and runs here in the click handler;
            // GlideClearThread, an inner thread of the activity, is started alongside it.
            Glide.get(activity).clearMemory();
            activity.new GlideClearThread().start();
            File[] files = StorageDirs.tempImageDir.listFiles();
            // listFiles returns null when the folder is missing or unreadable, and then nothing is
            // deleted.
            if (files != null) {
                int count = files.length;
                for (int index = 0; index < count; index++) {
                    File file = files[index];
                    StorageDirs.deleteIfExists(file);
                }
            }
            // A new RequestManager is taken after the memory clear, and the loader stays visible
            // while initPlayback starts again.
            activity.glideManager = Glide.with(activity);
            activity.loaderView.setVisibility(View.VISIBLE);
            activity.initPlayback();

            this.adapter.notifyDataSetChanged();
            // The cache and the ready flag are cleared again after initPlayback, so the service
            // starts from an empty cache.
            this.adapter.preferences.frameCache.clear();
            PreferenceManager.framesReady = false;
            // The service receives the selected theme under "selected_theme" and is started
            // through the preferences object acting as the Context.
            final Intent intent = new Intent(this.adapter.preferences, ImageCreatorService.class);
            intent.putExtra("selected_theme", this.adapter.preferences.getSelectedTheme());
            this.adapter.preferences.startService(intent);
        }
    }
}
