/*
 * Ad callback that opens the video edit screen from the arrange screen once AdConfig reports the
 * ad flow complete. It passes the square flag and a marker that the launch came through photo
 * selection.
 */
package app.listeners;

import android.content.Intent;

import app.ads.AdConfig;
import app.media.DeviceUtils;
import photo.video.maker.slideshow.photovideomaker.ui.ArrangeImagePhotoVideoActivity;
import photo.video.maker.slideshow.photovideomaker.ui.VideoEditActivity;

public class ArrangeVideoEditListener implements AdConfig.AdCallback {
    private final ArrangeImagePhotoVideoActivity activity;

    public ArrangeVideoEditListener(ArrangeImagePhotoVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        Intent intent = new Intent(activity, VideoEditActivity.class);
        // The "isSquare" extra takes the value of DeviceUtils.isSquare as it stands.
        intent.putExtra("isSquare", DeviceUtils.isSquare);
        // On this path from_selectPhoto is always true.
        intent.putExtra("from_selectPhoto", true);
        activity.startActivity(intent);
    }
}
