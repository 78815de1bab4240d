package photo.video.maker.slideshow.photovideomaker.ui;

import android.view.View;

public final class SecondsPerImageClickListener implements View.OnClickListener {

    public final VideoEditActivity.DurationAdapter owner;
    public final float seconds;

    public SecondsPerImageClickListener(VideoEditActivity.DurationAdapter owner, float seconds) {
        this.owner = owner;
        this.seconds = seconds;
    }

    @Override
    public final void onClick(View v) {
        // One value drives both the preview's seconds per image and the stored one the export
        // reads. Rows are rebound, then playback resumes.
        owner.activity.secondsPerImage = this.seconds;
        owner.activity.preferences.secondsPerImage = this.seconds;
        owner.notifyDataSetChanged();
        owner.activity.playbackController.resumePlayback();
    }

}
