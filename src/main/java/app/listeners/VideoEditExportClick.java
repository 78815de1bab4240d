package app.listeners;

import android.content.Intent;
import android.view.View;

import app.ads.AdConfig;
import photo.video.maker.slideshow.photovideomaker.service.CreateVideoService;
import photo.video.maker.slideshow.photovideomaker.ui.ProgressActivity;
import photo.video.maker.slideshow.photovideomaker.ui.VideoEditActivity;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;
import photo.video.maker.slideshow.photovideomaker.views.PreviewImageView;
import photo.video.maker.slideshow.photovideomaker.views.ScaleRelativeLayout;

/**
 * Listener for the "Export" button in the video editor toolbar.
 * Hides the frame and animation sub-panels, goes through {@code AdConfig},
 * and sets the video resolution based on whether the project is in
 * square (720×720) or portrait (540×960) mode.
 * Finally starts the {@code CreateVideoService} service
 * and navigates to the {@code ProgressActivity}.
 */
public final class VideoEditExportClick implements View.OnClickListener {
    public final VideoEditActivity activity;

    public VideoEditExportClick(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Both panels are hidden at once, before the ad, not in the callback.
        this.activity.animationRecycler.setVisibility(View.GONE);
        this.activity.frameRecycler.setVisibility(View.GONE);
        // Export runs only inside onComplete, so nothing is exported unless the ad config calls
        // back.
        AdConfig.getInstance().showAd(this.activity, new AdConfig.AdCallback() {
            @Override
            public final void onComplete() {
                // The service intent carries no extras, so the output size goes only through these
                // static fields, all set before startService. Square projects use 720×720 (1:1).
                if (VideoEditExportClick.this.activity.isSquare) {
                    PreferenceManager.videoWidth = 720;
                    PreferenceManager.videoHeight = 720;
                    PreviewImageView.videoWidth = 720;
                    PreviewImageView.videoHeight = 720;
                    ScaleRelativeLayout.videoWidth = 720;
                    ScaleRelativeLayout.videoHeight = 720;
                    // Removing the preview playback callbacks stops them from posting to the
                    // activity once it finishes.
                    VideoEditExportClick.this.activity.handler.removeCallbacks(VideoEditExportClick.this.activity.playbackController);
                    VideoEditExportClick.this.activity.startService(new Intent(VideoEditExportClick.this.activity, CreateVideoService.class));
                    Intent intent = new Intent(VideoEditExportClick.this.activity.preferences, ProgressActivity.class);
                    intent.putExtra("VideoMaker", true);
                    // With FLAG_ACTIVITY_CLEAR_TOP an existing ProgressActivity in
                    // the task is reused, and the activities above it are closed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    VideoEditExportClick.this.activity.startActivity(intent);
                    // The editor finishes, so going back from the progress screen does not return
                    // to it.
                    VideoEditExportClick.this.activity.finish();
                    return;
                }
                // Non-square projects export at 540×960, a 9:16 portrait frame, with the same
                // steps as above.
                PreferenceManager.videoWidth = 540;
                PreferenceManager.videoHeight = 960;
                PreviewImageView.videoWidth = 540;
                PreviewImageView.videoHeight = 960;
                ScaleRelativeLayout.videoWidth = 540;
                ScaleRelativeLayout.videoHeight = 960;
                VideoEditExportClick.this.activity.handler.removeCallbacks(VideoEditExportClick.this.activity.playbackController);
                VideoEditExportClick.this.activity.startService(new Intent(VideoEditExportClick.this.activity, CreateVideoService.class));
                Intent intent = new Intent(VideoEditExportClick.this.activity.preferences, ProgressActivity.class);
                intent.putExtra("VideoMaker", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                VideoEditExportClick.this.activity.startActivity(intent);
                VideoEditExportClick.this.activity.finish();
            }
        });
    }
}
