package app.listeners;

import android.content.Intent;

import app.ads.AdConfig;
import app.media.DeviceUtils;
import photo.video.maker.slideshow.photovideomaker.ui.ArrangeImagePhotoVideoActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;

/**
 * Runs after the ad and opens the arrange screen. The square flag is passed both as the
 * isSquareVideo extra and through DeviceUtils.isSquare.
 */
public final class ImageSelectArrangeCallback implements AdConfig.AdCallback {
    public final ImageSelectActivity activity;
    public final boolean squareVideo;

    public ImageSelectArrangeCallback(ImageSelectActivity activity, boolean squareVideo) {
        this.activity = activity;
        this.squareVideo = squareVideo;
    }

    @Override
    public final void onComplete() {
        DeviceUtils.isSquare = this.squareVideo;
        Intent intent = new Intent(this.activity, ArrangeImagePhotoVideoActivity.class);
        intent.putExtra("isSquareVideo", this.squareVideo);
        this.activity.startActivity(intent);
    }
}
