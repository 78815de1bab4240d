/*
 * Click handler on the song edit screen that forwards a tap to the activity's onBackPressed,
 * matching the system back key.
 */
package app.listeners;

import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.SongEditActivity;

public class SongEditBackClickListener implements View.OnClickListener {
    private final SongEditActivity activity;

    public SongEditBackClickListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
