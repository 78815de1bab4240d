/*
 * Handles a tap on a free theme. It records the row as the shared selection and clears the premium
 * theme selection. It then rebuilds the editor activity's preview with the theme id of that row,
 * using a new ImageRequest made from the activity's temporary video file, image count and frame
 * rate, and attaches that request to the surface view. Any exception during the rebuild is caught,
 * and the rows are redrawn either way.
 */
package app.adapter;

import android.net.Uri;
import android.view.View;

import java.util.Objects;

import app.listeners.PhotoVideoEditorHolder;
import app.media.DeviceUtils;
import app.render.ImageRequest;
import photo.video.maker.slideshow.photovideomaker.ui.PremiumThemeActivity;

public final class FreeThemeClickListener implements View.OnClickListener {
    public final int position;
    public final FreeThemeAdapter adapter;

    public FreeThemeClickListener(FreeThemeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Assigns the static selection and keeps the same value for the key lookup below.
        int selected = FreeThemeAdapter.selectedPosition = this.position;
        FreeThemeAdapter.FreeThemeListener freeThemeListener = adapter.listener;
        // The row index maps to a theme id through the sorted keys. For example, with sortedKeys
        // [2, 5, 9], a tap on row 1 gives theme 5.
        int theme = adapter.sortedKeys.get(selected).intValue();
        PhotoVideoEditorHolder editorHolder = (PhotoVideoEditorHolder) freeThemeListener;
        Objects.requireNonNull(editorHolder);
        try {
            // -1 clears the premium list's mark, because PremiumThemeAdapter shows the mark only
            // on the row equal to selectedIndex.
            PremiumThemeActivity.selectedIndex = -1;
            editorHolder.activity.themeAdapter.setSelectedPosition(position);
            editorHolder.activity.themeRecycler.smoothScrollToPosition(position);
            DeviceUtils.collectGarbage();
            // Playback is reset before the theme and the player are replaced, and restarted only
            // after the new player is attached.
            editorHolder.activity.resetPlayback();
            editorHolder.activity.theme = theme;
            Uri videoUri = Uri.parse(editorHolder.activity.tempVideoFile.getAbsolutePath());
            ImageRequest request = new ImageRequest(videoUri);
            // With looping off and startFrame 0, the new preview plays once from the first frame.
            request.looping = false;
            request.transitionType = theme;
            request.imageCount = editorHolder.activity.imageCount;
            request.framesPerImage = editorHolder.activity.fps;
            request.frameListener = editorHolder.activity.renderProgressListener;
            request.startFrame = 0;
            // The player returned by attachToView replaces the activity's previous one.
            editorHolder.activity.videoPlayer = request.attachToView(editorHolder.activity.surfaceView);
            editorHolder.activity.restartPlayback();
        } catch (Exception e) {
            e.toString();
        }
        adapter.notifyDataSetChanged();
    }
}
