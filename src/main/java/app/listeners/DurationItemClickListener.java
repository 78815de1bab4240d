/*
 * Applies a duration picked in the editor's duration dialog. It recomputes the total frame count,
 * the seek bar maximum and the end time label, then rebuilds the preview renderer from the
 * editor's temporary video file with the new frames per image and restarts playback. All state
 * lives on shared PhotoVideoEditorActivity fields, and the dialog is dismissed last.
 */
package app.listeners;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import app.render.ImageRequest;
import app.media.DeviceUtils;
import photo.video.maker.slideshow.photovideomaker.ui.PhotoVideoEditorActivity;

public class DurationItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    private final PhotoVideoEditorActivity editor;
    private final Dialog dialog;

    public DurationItemClickListener(PhotoVideoEditorActivity editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        // The picked position is kept in loopCount, which EditorDurationClickListener hands to
        // DurationAdapter when the dialog opens again.
        editor.loopCount = position;
        // Labels end in "s"; stripping it and multiplying by 10 gives frames per image, so "2.5s"
        // becomes 25.
        int frameDuration = (int) (Float.parseFloat(editor.durationLabels.get(position).replace("s", "")) * 10.0f);
        editor.stopPlayback();
        editor.resetPlayback();
        int slideshowLen = editor.imageCount * frameDuration;
        // Total frames are three times the slideshow length. For example, 10 images at 25 frames
        // make 250, so 750 frames; integer division by 30 gives 25 seconds, shown as "00:25".
        editor.totalFrames = slideshowLen * 2 + slideshowLen;
        editor.totalSeconds = editor.totalFrames / 30;
        editor.seekBar.setMax(editor.totalFrames);
        editor.endTimeText.setText(String.format("%02d:%02d", editor.totalSeconds / 60, editor.totalSeconds % 60));

        DeviceUtils.collectGarbage();

        Uri videoUri = Uri.parse(editor.tempVideoFile.getAbsolutePath());

        ImageRequest videoRequest = new ImageRequest(videoUri);
        videoRequest.looping = false;
        videoRequest.frameListener = editor.renderProgressListener;
        videoRequest.imageCount = editor.imageCount;
        videoRequest.framesPerImage = frameDuration;
        videoRequest.transitionType = editor.theme;
        videoRequest.startFrame = editor.seekBar.getProgress();

        editor.videoPlayer = videoRequest.attachToView(editor.surfaceView);
        editor.restartPlayback();
        editor.fps = frameDuration;
        dialog.dismiss();
    }
}
