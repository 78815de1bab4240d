/*
 * Starts the music picker from the photo video editor. If the preview was playing, it shows the
 * play icon and clears wasPlaying. It then runs the ad flow through AdConfig and, when that
 * completes, opens SelectMusicActivity for a result.
 */
package app.listeners;

import android.content.Intent;

import app.ads.AdConfig;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.PhotoVideoEditorActivity;
import photo.video.maker.slideshow.photovideomaker.ui.SelectMusicActivity;

public class EditorMusicClickListener implements android.view.View.OnClickListener {

    private final PhotoVideoEditorActivity activity;

    public EditorMusicClickListener(PhotoVideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        // Only the icon and the flag change here; this listener does not itself pause playback.
        if (activity.wasPlaying) {
            activity.playPauseImage.setVisibility(android.view.View.VISIBLE);
            activity.playPauseImage.setImageResource(R.drawable.ic_d_play_icon);
            activity.wasPlaying = false;
        }
        AdConfig.getInstance().show(
                activity,
                new AdConfig.AdCallback() {
                    @Override
                    public void onComplete() {
                        Intent intent = new Intent(activity, SelectMusicActivity.class);
                        // Request code 91 returns in the editor's onActivityResult, and any check
                        // there must use the same number.
                        activity.startActivityForResult(intent, 91);
                    }
                }
        );
    }
}
