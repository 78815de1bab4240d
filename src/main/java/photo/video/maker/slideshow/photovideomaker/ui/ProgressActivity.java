/*
 * Shows rendering progress while a video is built and blocks the back key. It registers itself as
 * PreferenceManager's progress listener on every resume and removes that registration on destroy.
 * shareVideo hands the finished video path to ShareVideoPhotoActivity in a fresh task and closes
 * this screen.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.ActivityLauncher;
import app.video.ProgressListener;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.service.CreateVideoService;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

public class ProgressActivity extends androidx.appcompat.app.AppCompatActivity
        implements ProgressListener {

    public PreferenceManager preferences;
    public TextView progressText;
    public ProgressBar progressBar;
    /**
     * Path of the finished video that shareVideo passes on; nothing in this class assigns it.
     */
    public String videoPath;

    public final void shareVideo() {
        Intent intent = new Intent(this, ShareVideoPhotoActivity.class);
        // NEW_TASK combined with CLEAR_TASK clears the existing task, so back from the share
        // screen does not return here. The path travels under the key of Intent.EXTRA_TEXT.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isFromShare", true);
        intent.putExtra("android.intent.extra.TEXT", this.videoPath);
        View view = this.progressBar;
        try {
            ActivityLauncher.startActivity(view, intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(view.getContext(), R.string.applicatoin_not_found, Toast.LENGTH_SHORT).show();
        }
        // finish runs whether or not the launch succeeded.
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_progress);

        preferences = PreferenceManager.instance;
        progressText = (TextView) findViewById(R.id.tvProgress);
        progressBar = (ProgressBar) findViewById(R.id.dProgressBar1);

    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registered in onResume rather than onCreate, so the listener is set again each time the
        // screen returns to the foreground.
        preferences.progressListener = this;
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onBackPressed() {
        // super is not called, so back only shows a toast and never closes the screen.
        Toast.makeText(preferences, "Back Key Disable", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        preferences.progressListener = null;
        if (PreferenceManager.isServiceRunning(this, CreateVideoService.class)) {
            finish();
        }
    }
}
