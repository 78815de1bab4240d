/*
 * Plays a video whose path arrives in the EXTRA_TEXT extra and prepares one ACTION_SEND intent
 * carrying its FileProvider URI. The share, play and back listeners receive the activity and can
 * reach its public fields. Progress runs as a 100 ms loop on the handler that stops only when the
 * public paused flag is set. A seek bar touch cancels the loop, and release seeks, then requeues
 * it if the video is playing. The ad area is filled or hidden by the same apps-list and AdConfig
 * checks as the other share screen.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.utils.StringUtils;

import photo.video.maker.slideshow.photovideomaker.R;

import app.ads.AdConfig;
import appbase.BaseActivity;
import app.listeners.ShareBackClickListener;
import app.listeners.ShareMediaPreparedListener;
import app.listeners.ShareFacebookClickListener;
import app.listeners.ShareWhatsappClickListener;
import app.listeners.ShareInstagramClickListener;
import app.listeners.SharePhotoIntentClickListener;
import app.listeners.SharePhotoPreparedListener;
import app.listeners.SharePhotoErrorListener;
import app.listeners.ShareVideoResetClick;
import app.listeners.ShareVideoPlayPauseClick;
import app.listeners.ShareVideoToggleClick;
import app.listeners.SharePhotoCompletionListener;
import app.listeners.ShareVideoAppLinkClick;
import app.listeners.ShareNativeAdListener;
import app.listeners.ShareVideoAdListener;

public class ShareVideoPhotoActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final int defaultValue = 0;
    public ImageView adIcon;
    public TextView adAppName,adDescription,adButton;
    public FrameLayout customAdLayout;
    public Handler handler = new Handler();
    /**
     * When true, the next progress tick returns without reposting, which ends the loop.
     */
    public boolean paused;
    /**
     * Playback position in milliseconds from the latest tick, overwritten by onStopTrackingTouch.
     */
    public int position;
    public VideoView videoView;
    public File videoFile;
    public String videoPath;
    public int lastPosition = 0;
    /**
     * Grows by 100 on every tick whatever the playback speed, so 30 ticks give 3000; it counts
     * loop runs, not real playback time.
     */
    public Long elapsedTime = 0L;
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            ShareVideoPhotoActivity activity = ShareVideoPhotoActivity.this;
            if (activity.paused) {
                return;
            }
            // Each tick copies the player's position to the seek bar and the start label, then
            // queues itself again 100 ms later.
            activity.position = activity.videoView.getCurrentPosition();
            activity.elapsedTime = Long.valueOf(activity.elapsedTime.longValue() + 100);
            activity.progressSeekBar.setProgress(activity.position);
            ShareVideoPhotoActivity.this.startTimeText.setText(StringUtils.builderOf("").append(ShareVideoPhotoActivity.formatTime(ShareVideoPhotoActivity.this.position)).toString());
            activity.progressSeekBar.setProgress(activity.position);
            ShareVideoPhotoActivity.this.handler.postDelayed(this, 100L);
        }
    };
    public TextView startTimeText;
    public ImageView playPauseIcon;
    public TextView endTimeText;
    public ImageView playPauseImage;
    public SeekBar progressSeekBar;
    public Intent shareIntent;

    /**
     * Pauses and shows the play icon before deferring to the inherited back handling.
     */
    @Override
    public void onBackPressed() {
        if (videoView != null && videoView.isPlaying()) {
            this.videoView.pause();
            this.videoView.invalidate();
            this.playPauseImage.setVisibility(View.VISIBLE);
            this.playPauseImage.setImageResource(R.drawable.ic_d_play_icon);
            this.playPauseIcon.setImageResource(R.drawable.ic_d_play_icon);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share_video);
        try {
            getIntent().getBooleanExtra("isFromShare", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.videoView = (VideoView) findViewById(R.id.dVideoView);
        this.endTimeText = (TextView) findViewById(R.id.dEndTimeText);
        this.startTimeText = (TextView) findViewById(R.id.dStartTimeText);
        this.playPauseIcon = (ImageView) findViewById(R.id.dPlayPause);
        this.progressSeekBar = (SeekBar) findViewById(R.id.dVideoPlaySeekBar);
        ((ImageView) findViewById(R.id.dBack)).setOnClickListener(new ShareBackClickListener(this));
        // Required: a missing extra leaves videoPath null, and the File constructor then throws.
        this.videoPath = getIntent().getStringExtra("android.intent.extra.TEXT");
        this.videoFile = new File(this.videoPath);
        this.videoView.setVideoPath(this.videoPath);
        // VideoView holds a single prepared listener, so SharePhotoPreparedListener, set later,
        // replaces this one.
        this.videoView.setOnPreparedListener(new ShareMediaPreparedListener(this));
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", this.videoFile);
        // Built once and kept in shareIntent for the share listeners. The read-grant flag lets the
        // receiving app open the content URI, and the text extra carries a promotional line built
        // from the package name.
        Intent intent = new Intent("android.intent.action.SEND");
        this.shareIntent = intent;
        intent.setType("video/mp4");
        this.shareIntent.putExtra("android.intent.extra.TEXT", "Make your own video using https://play.google.com/store/apps/details?id=" + getPackageName());
        this.shareIntent.putExtra("android.intent.extra.STREAM", uri);
        this.shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        findViewById(R.id.dFacebook).setOnClickListener(new ShareFacebookClickListener(this));
        findViewById(R.id.dWhatsapp).setOnClickListener(new ShareWhatsappClickListener(this));
        findViewById(R.id.dInstagram).setOnClickListener(new ShareInstagramClickListener(this));
        findViewById(R.id.dMoreApp).setOnClickListener(new SharePhotoIntentClickListener(this));
        this.playPauseImage = (ImageView) findViewById(R.id.dPlayPauseImage);
        this.videoView.setOnPreparedListener(new SharePhotoPreparedListener(this));
        this.videoView.setOnErrorListener(new SharePhotoErrorListener(this));
        this.videoView.setOnClickListener(new ShareVideoResetClick(this));
        this.playPauseImage.setOnClickListener(new ShareVideoPlayPauseClick(this));
        this.playPauseIcon.setOnClickListener(new ShareVideoToggleClick(this));
        this.progressSeekBar.setOnSeekBarChangeListener(this);
        this.videoView.setOnCompletionListener(new SharePhotoCompletionListener(this));
        // With no apps loaded, the ad container is hidden; otherwise one random app fills the
        // custom card.
        if (MainSplashActivity.apps.isEmpty()) {
            this.findViewById(R.id.layout).setVisibility(View.GONE);
        } else {
            this.adIcon = findViewById(R.id.dImageIcon);
            this.adAppName = findViewById(R.id.dAppName);
            this.adDescription = findViewById(R.id.dDescription);
            this.adButton = findViewById(R.id.dAdButton);
            this.customAdLayout = findViewById(R.id.dCustomLayout);
            // Math.random() is below 1, so the index stays within the list: with four apps, 0.9
            // gives floor(3.6) = 3. This local position shadows the field, and any failure is only
            // logged.
            try {
                // Calculate a random index within the bounds of the list
                int position = (int) Math.floor(Math.random() * MainSplashActivity.apps.size());

                // Load the image into adIcon using Glide
                Glide.with(this).load(MainSplashActivity.apps.get(position).icon).into(adIcon);

                // Set text for adAppName and adDescription
                adAppName.setText(MainSplashActivity.apps.get(position).name);
                adDescription.setText(MainSplashActivity.apps.get(position).description);

                // Set the button text
                adButton.setText("Install ");

                // Set the click listener for the custom layout
                customAdLayout.setOnClickListener(new ShareVideoAppLinkClick(this, position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A native ad takes priority; otherwise the custom card replaces the text label; otherwise
        // the container is hidden, even after the card was filled above.
        if(AdConfig.isNativeAdEnabled()){
            AdLoader adLoader = new AdLoader.Builder(this, AdConfig.nativeId)
                    .forNativeAd(new ShareNativeAdListener(this))
                    .withAdListener(new ShareVideoAdListener(this))
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else if (AdConfig.isCustomAdEnabled()) {
            findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
            findViewById(R.id.dCustomLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout).setVisibility(View.GONE);
        }
    }

    /**
     * Stops the player and drops any queued tick so the loop cannot read a released VideoView
     * after teardown.
     */
    @Override
    public void onDestroy() {
        this.videoView.stopPlayback();
        this.handler.removeCallbacks(this.progressRunnable);
        super.onDestroy();
    }

    /**
     * Only the views change here, so the progress loop keeps ticking unless paused is set.
     */
    @Override
    public void onPause() {
        this.videoView.pause();
        this.videoView.invalidate();
        this.playPauseImage.setVisibility(View.VISIBLE);
        this.playPauseImage.setImageResource(R.drawable.ic_d_play_icon);
        this.playPauseIcon.setImageResource(R.drawable.ic_d_play_icon);
        super.onPause();
    }

    /**
     * Dragging moves only the thumb; the seek happens when the touch is released.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * The loop is stopped during a drag so its setProgress calls do not pull the thumb back.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.handler.removeCallbacks(this.progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.handler.removeCallbacks(this.progressRunnable);
        // Treats progress as a percentage of whole seconds: progress 50 with a 125,000 ms duration
        // gives 125 s, then 62.5, truncated to 62, so 62,000 ms. seekTo below receives the raw
        // progress as milliseconds.
        this.position = ((int) ((seekBar.getProgress() / 100.0d) * (this.videoView.getDuration() / 1000))) * 1000;
        this.videoView.seekTo(seekBar.getProgress());
        if (this.videoView.isPlaying()) {
            try {
                // Removing again before posting keeps a single tick queued, so the loop never runs
                // twice in parallel.
                this.handler.removeCallbacks(this.progressRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.handler.postDelayed(this.progressRunnable, 100L);
        }
    }

    /**
     * Same mm:ss rule as the other screen, with minutes unbounded: 59,999 ms gives "00:59" and
     * 61,000 ms gives "01:01".
     */
    public static String formatTime(long millis) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
