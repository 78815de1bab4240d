/*
 * Shows a finished video with playback controls, share buttons and an ad slot. onCreate picks the
 * screen orientation from the video path, then wires the VideoView, the play/pause views, the seek
 * bar and four share buttons that all get one FileProvider URI. A progress loop reposts itself on
 * the shared handler every 100 ms while the video plays. The play/pause listener restarts that
 * loop, and the seek bar's progress is passed straight to seekTo as milliseconds. The ad area
 * shows a random entry of MainSplashActivity.apps, loads a native ad, or is hidden, depending on
 * AdConfig. Back always pauses and returns to MainStartActivity.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.ads.AdConfig;
import appbase.BaseActivity;
import app.listeners.GenericShareListener;
import app.listeners.FacebookShareListener;
import app.listeners.InstagramShareListener;
import app.listeners.ShareVideoAdListener;
import app.listeners.ShareVideoCompletionListener;
import app.listeners.ShareVideoErrorListener;
import app.listeners.ShareVideoNativeAdListener;
import app.listeners.ShareVideoOpenListener;
import app.listeners.ShareVideoPreparedListener;
import app.listeners.WhatsAppShareListener;
import photo.video.maker.slideshow.photovideomaker.R;

public class ShareVideoActivity extends BaseActivity implements
        SeekBar.OnSeekBarChangeListener {
    public static final int defaultValue = 0;
    public VideoView videoView;
    public LinearLayout videoLayout;
    public ImageView playPauseIcon, playPauseImage, adIcon;
    public TextView startTimeText, endTimeText,adAppName,adDescription,adButton;
    public SeekBar progressSeekBar;
    public FrameLayout whatsappButton, facebookButton, instagramButton, moreAppButton,customAdLayout;

    public ShareVideoActivity self;
    public String videoUrl;
    public int position = defaultValue;
    public String fromActivity = "";
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so every runnable posted here may touch views.
     */
    public Handler handler = new Handler();
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            onBackPressed();
        }
    };
    public View.OnClickListener playPauseListener;
    /**
     * Drops its own pending posts first so it runs at most once per post. "vmaker" opens
     * MainStartActivity before finishing, "other" only finishes, and any other value does nothing.
     */
    public Runnable exitRunnable = new Runnable() {
        public void run() {
            handler.removeCallbacks(exitRunnable);
            if (fromActivity.equals("vmaker")) {
                Intent intent = new Intent(ShareVideoActivity.this, MainStartActivity.class);
                startActivity(intent);
                finish();
                return;
            }
            if (fromActivity.equals("other")) {
                finish();
            }
        }
    };
    /**
     * The loop keeps running only while isPlaying() is true; once playback pauses or ends it stops
     * by not reposting, so whoever resumes playback must post it again.
     */
    public Runnable progressRunnable = new Runnable() {
        public void run() {
            if (videoView != null && videoView.isPlaying()) {
                int currentPosition = videoView.getCurrentPosition();
                progressSeekBar.setProgress(currentPosition);
                try {
                    // For 65,300 ms the label reads "01:05".
                    startTimeText.setText("" + ShareVideoActivity.formatTime(currentPosition));
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                }
                handler.postDelayed(this, 100L);
            }
        }
    };


    /**
     * Pauses and shows the play icon so the frame stays still, then always opens MainStartActivity
     * and finishes before the default back handling runs, whatever fromActivity holds.
     */
    public void onBackPressed() {
        if (videoView != null && videoView.isPlaying()) {
            this.videoView.pause();
            this.videoView.invalidate();
            this.playPauseImage.setVisibility(View.VISIBLE);
            this.playPauseImage.setImageResource(photo.video.maker.slideshow.photovideomaker.R.drawable.ic_d_play_icon);
            this.playPauseIcon.setImageResource(photo.video.maker.slideshow.photovideomaker.R.drawable.ic_d_play_icon);
        }
        Intent intent = new Intent(this, MainStartActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the app's notifications as soon as the result screen opens.
        NotificationManagerCompat.from(this).cancelAll();

        this.videoUrl = getIntent().getStringExtra("videourl");
        this.fromActivity = getIntent().getStringExtra("fromactivity");
        getIntent().getIntExtra("premiumAnimationpostion", 0);
        // Orientation is set before setContentView so the layout inflates once, in the final
        // orientation. The "videourl" extra is required, since
        // the path is read here with no null check.
        if (videoUrl.indexOf("/Square/") == -1 && videoUrl.indexOf("/.Portrait/") == -1) {
            // Paths in /Square/ or /.Portrait/ were already sent to portrait, and /Landscape/
            // forces landscape. Only when no folder matches does the file name decide:
            // "clip_l.mp4" has length 10 and 'l' at index 5, so it plays landscape. A path shorter
            // than five characters makes charAt throw.
            if (videoUrl.indexOf("/Landscape/") != -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (videoUrl.charAt(videoUrl.length() - 5) == 'l') {
                // an 'l' just before the four-character extension marks a landscape video
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(photo.video.maker.slideshow.photovideomaker.R.layout.activity_share_video);
        this.self = this;
        this.videoLayout = (LinearLayout) findViewById(photo.video.maker.slideshow.photovideomaker.R.id.dLinearLayout);
        ((ImageView) findViewById(photo.video.maker.slideshow.photovideomaker.R.id.dBack)).setOnClickListener(this.backClickListener);
        // One listener serves the video area, the large overlay image and the small icon, so all
        // three toggle in step. Pausing removes the queued progress tick, and starting schedules
        // one 100 ms later because the loop ended when playback stopped.
        this.playPauseListener = new View.OnClickListener() {
            public void onClick(View view) {
                if (videoView == null)
                    return;
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoView.invalidate();
                    playPauseImage.setVisibility(View.VISIBLE);
                    playPauseImage.setImageResource(photo.video.maker.slideshow.photovideomaker.R.drawable.ic_d_play_icon);
                    playPauseIcon.setImageResource(photo.video.maker.slideshow.photovideomaker.R.drawable.ic_d_play_icon);
                    handler.removeCallbacks(progressRunnable);
                } else {
                    videoView.start();
                    playPauseImage.setVisibility(View.GONE);
                    playPauseImage.setImageResource(photo.video.maker.slideshow.photovideomaker.R.drawable.ic_d_pause_icon);
                    playPauseIcon.setImageResource(photo.video.maker.slideshow.photovideomaker.R.drawable.ic_d_pause_icon);
                    handler.postDelayed(progressRunnable, 100L);
                }
            }
        };
        ((RelativeLayout) findViewById(photo.video.maker.slideshow.photovideomaker.R.id.dVideoViewRelative)).setOnClickListener(this.playPauseListener);
        this.videoView = (VideoView) findViewById(photo.video.maker.slideshow.photovideomaker.R.id.dVideoView);
        this.playPauseImage = (ImageView) findViewById(photo.video.maker.slideshow.photovideomaker.R.id.dPlayPauseImage);
        this.playPauseImage.setOnClickListener(this.playPauseListener);
        this.playPauseIcon = (ImageView) findViewById(photo.video.maker.slideshow.photovideomaker.R.id.dPlayPause);
        this.playPauseIcon.setOnClickListener(this.playPauseListener);
        this.progressSeekBar = (SeekBar) findViewById(photo.video.maker.slideshow.photovideomaker.R.id.dVideoPlaySeekBar);
        // Seek bar events come back to this activity's onProgressChanged, onStartTrackingTouch and
        // onStopTrackingTouch.
        this.progressSeekBar.setOnSeekBarChangeListener(this);
        this.startTimeText = (TextView) findViewById(photo.video.maker.slideshow.photovideomaker.R.id.dStartTimeText);
        this.endTimeText = (TextView) findViewById(photo.video.maker.slideshow.photovideomaker.R.id.dEndTimeText);
        this.whatsappButton = (FrameLayout) findViewById(photo.video.maker.slideshow.photovideomaker.R.id.dWhatsapp);
        this.facebookButton = (FrameLayout) findViewById(photo.video.maker.slideshow.photovideomaker.R.id.dFacebook);
        this.instagramButton = (FrameLayout) findViewById(photo.video.maker.slideshow.photovideomaker.R.id.dInstagram);
        this.moreAppButton = (FrameLayout) findViewById(photo.video.maker.slideshow.photovideomaker.R.id.dMoreApp);
        this.videoView.setVideoURI(Uri.parse(this.videoUrl));
        // Reading width and height makes onCreate throw if the file cannot be opened or lacks
        // those fields, since setDataSource fails or Integer.valueOf gets null; the parsed numbers
        // are not stored.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(this.videoUrl);
            Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mediaMetadataRetriever.release();
        } catch (Exception exception) {
            // release() may declare IOException; pass any failure on unchanged
            throw rethrow(exception);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.videoLayout.getLayoutParams();
        this.videoView.setOnPreparedListener(new ShareVideoPreparedListener(this));
        this.videoView.setOnErrorListener(new ShareVideoErrorListener(this));
        this.videoView.setOnCompletionListener(new ShareVideoCompletionListener(this));
        // The authority is the package name plus ".provider", and getUriForFile throws if the file
        // lies outside the provider's configured paths. The one content URI is shared by the
        // WhatsApp, Facebook, Instagram and generic share listeners.
        Uri uri = FileProvider.getUriForFile(this, ShareVideoActivity.this.getPackageName() + ".provider", new File(this.videoUrl));
        this.whatsappButton.setOnClickListener(new WhatsAppShareListener(this, uri));
        this.facebookButton.setOnClickListener(new FacebookShareListener(this, uri));
        this.instagramButton.setOnClickListener(new InstagramShareListener(this, uri));
        this.moreAppButton.setOnClickListener(new GenericShareListener(this, uri));
        // With no apps loaded, the whole ad container is hidden; otherwise a custom ad card is
        // filled from one randomly chosen app.
        if (MainSplashActivity.apps.isEmpty()) {
            this.findViewById(photo.video.maker.slideshow.photovideomaker.R.id.layout).setVisibility(View.GONE);
        } else {
            this.adIcon = findViewById(photo.video.maker.slideshow.photovideomaker.R.id.dImageIcon);
            this.adAppName = findViewById(photo.video.maker.slideshow.photovideomaker.R.id.dAppName);
            this.adDescription = findViewById(photo.video.maker.slideshow.photovideomaker.R.id.dDescription);
            this.adButton = findViewById(photo.video.maker.slideshow.photovideomaker.R.id.dAdButton);
            this.customAdLayout = findViewById(photo.video.maker.slideshow.photovideomaker.R.id.dCustomLayout);
            // Math.random() is below 1, so the index stays under the list size: with three apps,
            // 0.7 gives floor(2.1) = 2. This local position shadows the field, which keeps its
            // value. Any failure while filling the card is only logged.
            try {
                // Calculate a random index within the bounds of the list
                int position = (int) Math.floor(Math.random() * MainSplashActivity.apps.size());

                // Load the image into adIcon using Glide
                Glide.with(this).load(MainSplashActivity.apps.get(position).icon).into(adIcon);

                // Set text for adAppName and adDescription
                adAppName.setText(MainSplashActivity.apps.get(position).name);
                adDescription.setText(MainSplashActivity.apps.get(position).description);

                // Set the button text
                adButton.setText("Install");

                // Set the click listener for the custom layout
                customAdLayout.setOnClickListener(new ShareVideoOpenListener(this, position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This check runs after the apps branch. A native ad wins when enabled; otherwise the
        // custom card replaces the text label; otherwise the container is hidden, even if the card
        // was just filled.
        if (AdConfig.isNativeAdEnabled()) {
            AdLoader adLoader = new AdLoader.Builder(this, AdConfig.nativeId)
                    .forNativeAd(new ShareVideoNativeAdListener(this))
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
     * The progress loop ends at its next tick on its own, because isPlaying() is false by then.
     */
    public void onPause() {
        this.videoView.pause();
        this.videoView.invalidate();
        this.playPauseImage.setVisibility(View.VISIBLE);
        this.playPauseImage.setImageResource(R.drawable.ic_d_play_icon);
        this.playPauseIcon.setImageResource(R.drawable.ic_d_play_icon);
        super.onPause();
    }

    /**
     * Only drags seek. The loop's own setProgress calls arrive with fromUser false, so they never
     * feed back into seekTo. The progress value is used directly as a millisecond position.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.videoView.seekTo(progress);
            try {
                this.startTimeText.setText("" + formatTime(progress));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {}

    public void onStopTrackingTouch(SeekBar seekBar) {}

    /**
     * Minutes are not wrapped at an hour, and seconds are the total seconds minus whole minutes:
     * 125,000 ms gives 2 and 125 − 120 = 5, so "02:05"; 3,700,000 ms gives "61:40".
     */
    public static String formatTime(long milliseconds) throws ParseException {
        return String.format("%02d:%02d", new Object[] {
                    Long.valueOf(TimeUnit.MILLISECONDS
                        .toMinutes(milliseconds)),
                    Long.valueOf(TimeUnit.MILLISECONDS
                        .toSeconds(milliseconds) - TimeUnit.MINUTES
                        .toSeconds(TimeUnit.MILLISECONDS
                            .toMinutes(milliseconds))) });
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown unwrapped, and
     * the compiler accepts a checked exception without a throws clause. Declaring a return type
     * lets callers write "throw rethrow(e)" so that branch ends for flow analysis.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
