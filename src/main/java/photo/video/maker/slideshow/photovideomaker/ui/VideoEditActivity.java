/*
 * Runs the slideshow editor. ImageCreatorService is started to render preview frames into
 * preferences.videoImages, and those frames are played through a Handler loop while a looping
 * MediaPlayer plays the chosen music. PlaybackController reposts itself on the Handler, and each
 * tick calls updatePlayback, which loads the next frame with Glide and moves the seek bar and time
 * labels. The seek bar counts 30 frames per image, and its secondary progress marks how many
 * frames exist so far. Theme music is copied to a file on a background thread before prepareAudio
 * builds the player, while custom music is used as it is. The song, image selection and reordering
 * screens return through onActivityResult as request codes 101, 102 and 103, which rewind playback
 * and restart frame creation when needed.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.ads.AdConfig;
import app.adapter.OverlayAdapter;
import app.adapter.TransitionAdapter;
import app.listeners.VideoEditAdListener;
import app.listeners.VideoEditBackClick;
import app.listeners.VideoEditExportClick;
import app.listeners.VideoEditLinkClickListener;
import app.listeners.VideoEditShowThemesClick;
import app.listeners.VideoEditShowFramesClick;
import app.media.StorageDirs;
import app.model.SelectedAudioInfo;
import model.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.service.ImageCreatorService;
import photo.video.maker.slideshow.photovideomaker.service.ThemeType;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;
import photo.video.maker.slideshow.photovideomaker.views.PreviewImageView;
import photo.video.maker.slideshow.photovideomaker.views.ScaleRelativeLayout;

/**
 * The activity is itself the seek bar listener and the click listener for the preview, add-image,
 * add-song, duration, back and edit controls.
 */
public class VideoEditActivity extends androidx.appcompat.app.AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    public static final int DEFAULT_INDEX = 0;
    public RequestManager glideManager;
    public PreferenceManager preferences;
    public ArrayList<ImageItem> selectedImages;
    public RecyclerView frameRecycler;
    public RecyclerView animationRecycler;
    public RecyclerView durationRecycler;
    public ImageView previewView;
    public MediaPlayer mediaPlayer;
    public View playPauseView;
    public LinearLayout editLayout;
    /**
     * Index of the next preview frame to show; each image after the first spans 30 frames, so with
     * 5 images it runs from 0 up to the seek bar max of 120.
     */
    public int currentPosition = 0;
    public SeekBar playSeekBar;
    public TextView endTimeText;
    public TextView timeText;
    public LayoutInflater inflater;
    /**
     * True while the user drags the seek bar; updatePlayback then leaves the bar's progress alone,
     * and onProgressChanged also seeks the audio.
     */
    public boolean isSeeking = false;
    /**
     * Snapshot of selectedImages taken before image selection opens, compared against the new
     * selection when request 102 returns.
     */
    public ArrayList<ImageItem> backupImages = new ArrayList<>();
    public TransitionAdapter animationAdapter;
    /**
     * Seconds-per-image choices listed by DurationAdapter, one row per entry.
     */
    public Float[] speedOptions = {1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f};
    public ImageView backView;
    public ImageView doneView;
    /**
     * Created with the activity on the main thread, so PlaybackController ticks posted here run
     * updatePlayback on the UI thread.
     */
    public Handler handler = new Handler();
    public BottomSheetBehavior<View> bottomSheet;
    /**
     * Display time of one image; tick length, time labels and the audio seek position are all
     * derived from it. onCreate overwrites it from preferences.
     */
    public float secondsPerImage = 2.0f;
    public View loaderView;
    public boolean isSquare = false;
    public LinearLayout themeLayout;
    public OverlayAdapter frameAdapter;
    public ImageView frameView;
    public ArrayList<Integer> frameIds;
    public ImageView adIcon;
    public TextView adAppName;
    public TextView adDescription;
    public TextView adButton;
    public FrameLayout customAdLayout;
    public AdView adView;
    public FrameLayout adContainer;

    /** Copies the theme's bundled music to a temp file and selects it as the audio track. */
    public final class AudioRunnable extends Thread {
        @Override
        public final void run() {
            ThemeType theme = preferences.currentTheme;
            try {
                File temp = StorageDirs.tempAudioDir;
                // mkdirs creates the temp directory on first use; an existing copy is deleted so
                // the track is written out fresh.
                temp.mkdirs();
                File tempMp3 = new File(temp, "temp.mp3");
                if (tempMp3.exists()) StorageDirs.deleteIfExists(tempMp3);
                InputStream is = getResources().openRawResource(theme.getMusicResId());
                FileOutputStream fos = new FileOutputStream(tempMp3);
                byte[] buffer = new byte[1024];
                int len;
                // Copies the raw resource in 1024-byte chunks until read reports no more data.
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                is.close();
                fos.close();

                // A separate player opened on the copied file; prepare() blocks this worker thread
                // until the file is ready.
                MediaPlayer tempPlayer = new MediaPlayer();
                tempPlayer.setDataSource(tempMp3.getAbsolutePath());
                tempPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                tempPlayer.prepare();

                SelectedAudioInfo audioInfo = new SelectedAudioInfo();
                audioInfo.path = tempMp3.getAbsolutePath();

                tempPlayer.setOnPreparedListener(
                        new AudioDurationListener(audioInfo)
                );


                // Stores the copied file's path as the selected audio, which prepareAudio reads
                // back.
                preferences.setSelectedAudio(audioInfo);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Player setup and playback run on the UI thread. This step runs even when the copy
            // failed, in which case prepareAudio uses whatever preferences.selectedAudio already
            // held.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prepareAudio();
                    playbackController.resumePlayback();
                }
            });
        }
    }

    /**
     * Clears Glide's disk cache on its own thread, because Glide only allows disk cache clearing
     * off the main thread.
     */
    public final class GlideClearThread extends Thread {
        @Override
        public final void run() {
            Glide.get(VideoEditActivity.this).clearDiskCache();
        }
    }

    /**
     * Holds the label and the clickable area of one row in the duration list.
     */
    public final class DurationViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public FrameLayout timeLayout;

        public DurationViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.text1);
            this.timeLayout = view.findViewById(R.id.dDurationTimeLayout);
        }
    }

    /**
     * Lists every value of speedOptions; tapping a row hands this adapter and that value to
     * SecondsPerImageClickListener.
     */
    public final class DurationAdapter extends RecyclerView.Adapter {
        public final VideoEditActivity activity = VideoEditActivity.this;

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DurationViewHolder viewHolder = (DurationViewHolder) holder;
            float speed = speedOptions[position];
            // Formats with one decimal place, so 2.5 becomes "2.5 Second".
            viewHolder.titleText.setText(String.format("%.1f Second", speed));
            float timePerImage = secondsPerImage;
            viewHolder.timeLayout.setOnClickListener(new SecondsPerImageClickListener(this, speed));
        }

        @Override
        public final int getItemCount() {
            return speedOptions.length;
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoEditActivity.DurationViewHolder(VideoEditActivity.this.inflater.inflate(R.layout.item_duration_list, parent, false));
        }
    }

    /**
     * A single instance is both the Runnable posted to handler and the holder of the paused flag,
     * so pause and resume act on the same loop.
     */
    public PlaybackController playbackController = new PlaybackController();

    /**
     * Drives the preview. Each tick shows the next frame and reposts itself until paused. One tick
     * is round(secondsPerImage * 1000 / 30) ms, so the 30 frames of an image take secondsPerImage
     * and 2.0 s per image gives a 67 ms tick.
     */
    public final class PlaybackController implements Runnable {
        /**
         * Checked after each tick. Once it is true the tick does not repost, although a tick
         * already queued still runs once more and advances one frame.
         */
        public boolean paused = false;

        @Override
        public final void run() {
            updatePlayback();
            if (!paused) {
                // For 1.5 s per image the delay is round(50.0) = 50 ms.
                handler.postDelayed(
                        playbackController,
                        Math.round(secondsPerImage * 1000f / 30f)
                );
            }
        }

        /**
         * Stops the tick loop and the audio, then fades the play/pause overlay in over 500 ms and
         * keeps it shown through fillAfter.
         */
        public final void pausePlayback() {
            paused = true;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            Animation anim = new AlphaAnimation(0f, 1f);
            anim.setDuration(500);
            anim.setFillAfter(true);
            playPauseView.startAnimation(anim);
            anim.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation anim) {
                            playPauseView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation anim) {
                        }

                        @Override
                        public void onAnimationEnd(Animation anim) {
                        }
                    }
            );
        }

        /**
         * Restarts the tick loop and fades the overlay out. Audio is started here only when the
         * loader is hidden; otherwise updatePlayback starts it once a frame past 0 has been shown.
         */
        public final void resumePlayback() {
            paused = false;
            if (loaderView.getVisibility() != View.VISIBLE && mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }

            // The first tick comes one tick length after resuming, not at once.
            handler.postDelayed(playbackController, Math.round(secondsPerImage * 1000f / 30f));

            Animation a = new AlphaAnimation(1f, 0f);
            a.setDuration(500);
            a.setFillAfter(true);
            a.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            playPauseView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            playPauseView.setVisibility(View.INVISIBLE);
                        }
                    }
            );
            playPauseView.startAnimation(a);
            // A hidden edit bar is shown again and edit mode is cleared. If frame creation had
            // already finished, ImageCreatorService is started again with the selected theme.
            if (editLayout.getVisibility() != View.VISIBLE) {
                editLayout.setVisibility(View.VISIBLE);
                preferences.isEditMode = false;
                if(ImageCreatorService.isImageComplete){
                    Intent intent = new Intent(getApplicationContext(), ImageCreatorService.class);
                    intent.putExtra(
                            "selected_theme",
                            preferences.getSelectedTheme()
                    );
                    startService(intent);
                }
            }
            if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }

        /**
         * Pauses, rewinds to frame 0 and rebuilds the player. A stopped MediaPlayer cannot start
         * again until it is prepared, so prepareAudio releases it and creates a new one.
         */
        public final void resetPlayback() {
            pausePlayback();
            currentPosition = 0;
            if(mediaPlayer != null) mediaPlayer.stop();
            prepareAudio();
            playSeekBar.setProgress(currentPosition);
        }
    }

    /**
     * Glide target that puts each loaded frame into previewView once it is ready.
     */
    class GlideImageListener extends SimpleTarget<Drawable> {
        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            previewView.setImageDrawable(resource);
        }
    }

    /**
     * Advances the preview by one frame. Reaching the seek bar max rewinds through resetPlayback,
     * which pauses, so playback stops at the end instead of looping; with 5 images, the tick after
     * currentPosition reaches 120 does the reset.
     */
    public final synchronized void updatePlayback() {
        try {
            if (currentPosition >= playSeekBar.getMax()) {
                currentPosition = 0;
                playbackController.resetPlayback();
            } else {
                // The loader is hidden, and the audio started, only after at least one frame has
                // been shown.
                if (currentPosition > 0 && loaderView.getVisibility() == View.VISIBLE) {
                    loaderView.setVisibility(View.GONE);
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                }

                // Only the frames created so far can be played
                playSeekBar.setSecondaryProgress(preferences.videoImages.size());

                // A frame is shown only while the bar is behind the frames created so far.
                // Progress is never negative, so while there are no frames this branch is skipped
                // and the modulo below never divides by zero.
                if (playSeekBar.getProgress() < playSeekBar.getSecondaryProgress()) {
                    // Wraps the index into the created frames; for example, position 12 with 10
                    // frames shows frame 2.
                    currentPosition = currentPosition % preferences.videoImages.size();
                    RequestBuilder<Drawable> request = glideManager.load(preferences.videoImages.get(currentPosition))
                            .signature(new ObjectKey(System.currentTimeMillis()));
                    request.into(new GlideImageListener());
                    currentPosition++;

                    if (!isSeeking) {
                        playSeekBar.setProgress(currentPosition);
                    }

                    // Elapsed time comes from the frame count: 45 frames at 2.0 s per image is 45
                    // / 30 * 2 = 3 s, shown as 00:03.
                    int currentTimeInSeconds = (int) ((currentPosition / 30f) * secondsPerImage);
                    int minutes = currentTimeInSeconds / 60;
                    int seconds = currentTimeInSeconds % 60;
                    this.timeText.setText(String.format("%02d:%02d", minutes, seconds));

                    // The total counts size - 1 images, which matches the seek bar max; 5 images
                    // at 2.0 s give 8 s, shown as 00:08.
                    int totalDurationInSeconds = (int) ((selectedImages.size() - 1) * secondsPerImage);
                    this.endTimeText.setText(
                            String.format(
                                    "%02d:%02d",
                                    (totalDurationInSeconds / 60),
                                    (totalDurationInSeconds % 60)
                            )
                    );
                }
            }
        } catch (Exception e) {
            // Any failure during the tick replaces glideManager with a new request manager for
            // this activity; the loop still reposts afterwards unless it is paused.
            this.glideManager = Glide.with(this);
        }
    }

    /**
     * Replaces the player with one for preferences.selectedAudio, releasing the old one first;
     * with no selected audio, the current player is kept. The new player loops, so music shorter
     * than the slideshow repeats.
     */
    public final void prepareAudio() {
        if (preferences.selectedAudio != null) {
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(
                    this, Uri.parse(preferences.selectedAudio.path)
            );
            // create returns null for a file it cannot play.
            if (mediaPlayer == null) return;
            mediaPlayer.setLooping(true);
            // A failing prepare is only logged, and the player stays assigned.
            try {
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
        this.isSeeking = true;
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.isSeeking = false;
    }


    /**
     * Clears frames left from earlier runs and requests frame creation for the selected theme
     * before any view is built.
     */
    public final void onCreate(Bundle savedInstanceState) {
        (preferences = PreferenceManager.instance).videoImages.clear();
        PreferenceManager.stopImageCreation = false;
        Intent startIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
        startIntent.putExtra("selected_theme", preferences.getSelectedTheme());
        startService(startIntent);
        super.onCreate(savedInstanceState);
        // isSquare chooses both the output size below and the overlay set.
        isSquare = getIntent().getBooleanExtra("isSquare", false);
        setContentView(R.layout.activity_video_edit);

        // These three classes keep their own copies of the output size and must always agree:
        // 720x720 for square, 540x960 (portrait) otherwise.
        if (isSquare) {
            PreferenceManager.videoWidth = 720;
            PreferenceManager.videoHeight = 720;
            PreviewImageView.videoWidth = 720;
            PreviewImageView.videoHeight = 720;
            ScaleRelativeLayout.videoWidth = 720;
            ScaleRelativeLayout.videoHeight = 720;
        } else {
            PreferenceManager.videoWidth = 540;
            PreferenceManager.videoHeight = 960;
            PreviewImageView.videoWidth = 540;
            PreviewImageView.videoHeight = 960;
            ScaleRelativeLayout.videoWidth = 540;
            ScaleRelativeLayout.videoHeight = 960;
        }

        // Overlay choices for OverlayAdapter: the list starts with -1, followed by 15 square
        // drawables or 16 portrait ones.
        if (isSquare) {
            frameIds = new ArrayList<>();
            frameIds.add(-1);
            frameIds.add(R.drawable.frame_1);
            frameIds.add(R.drawable.frame_2);
            frameIds.add(R.drawable.frame_3);
            frameIds.add(R.drawable.frame_4);
            frameIds.add(R.drawable.frame_5);
            frameIds.add(R.drawable.frame_6);
            frameIds.add(R.drawable.frame_7);
            frameIds.add(R.drawable.frame_8);
            frameIds.add(R.drawable.frame_9);
            frameIds.add(R.drawable.frame_10);
            frameIds.add(R.drawable.frame_11);
            frameIds.add(R.drawable.frame_12);
            frameIds.add(R.drawable.frame_13);
            frameIds.add(R.drawable.frame_14);
            frameIds.add(R.drawable.frame_15);
        } else {
            frameIds = new ArrayList<>();
            frameIds.add(-1);
            frameIds.add(R.drawable.frame_portrait_1);
            frameIds.add(R.drawable.frame_portrait_2);
            frameIds.add(R.drawable.frame_portrait_3);
            frameIds.add(R.drawable.frame_portrait_4);
            frameIds.add(R.drawable.frame_portrait_5);
            frameIds.add(R.drawable.frame_portrait_6);
            frameIds.add(R.drawable.frame_portrait_7);
            frameIds.add(R.drawable.frame_portrait_8);
            frameIds.add(R.drawable.frame_portrait_9);
            frameIds.add(R.drawable.frame_portrait_10);
            frameIds.add(R.drawable.frame_portrait_11);
            frameIds.add(R.drawable.frame_portrait_12);
            frameIds.add(R.drawable.frame_portrait_13);
            frameIds.add(R.drawable.frame_portrait_14);
            frameIds.add(R.drawable.frame_portrait_15);
            frameIds.add(R.drawable.frame_portrait_16);
        }

        loaderView = findViewById(R.id.flLoader);
        previewView = findViewById(R.id.previewImageView1);
        playSeekBar = findViewById(R.id.sbPlayTime);
        endTimeText = findViewById(R.id.tvEndTime);
        timeText = findViewById(R.id.tvTime);
        editLayout = findViewById(R.id.llEdit);
        playPauseView = findViewById(R.id.dPlayPause);
        frameView = findViewById(R.id.ivFrame);
        animationRecycler = findViewById(R.id.dAnimationRecycle);
        frameRecycler = findViewById(R.id.dFrameRecycle);
        durationRecycler = findViewById(R.id.dDurationRecycle);
        backView = findViewById(R.id.dBack);
        doneView = findViewById(R.id.dDone);
        themeLayout = findViewById(R.id.dTheme);

        LinearLayout frameLayout = findViewById(R.id.dFrame);
        frameLayout.setOnClickListener(new VideoEditShowFramesClick(this));
        themeLayout.setOnClickListener(new VideoEditShowThemesClick(this));
        backView.setOnClickListener(new VideoEditBackClick(this));
        doneView.setOnClickListener(new VideoEditExportClick(this));


        secondsPerImage = preferences.secondsPerImage;
        this.inflater = LayoutInflater.from(this);
        this.glideManager = Glide.with(this);
        // selectedImages refers to the list PreferenceManager holds, not a copy.
        selectedImages = (this.preferences = PreferenceManager.instance).selectedImages;
        // 30 preview frames per image
        playSeekBar.setMax((selectedImages.size() - 1) * 30);

        // For example, 3 images at 2.5 s give (int)(2.5 * 2) = 5 s, shown as 00:05.
        int totalDurationInSeconds = (int) (secondsPerImage * (selectedImages.size() - 1));
        this.endTimeText.setText(
                String.format(
                        "%02d:%02d",
                        (totalDurationInSeconds / 60),
                        (totalDurationInSeconds % 60)
                )
        );

        animationAdapter = new TransitionAdapter(this);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        animationRecycler.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        animationRecycler.setItemAnimator(new DefaultItemAnimator());
        animationRecycler.setAdapter(animationAdapter);

        // The duration list never changes size, since it always has speedOptions.length rows.
        durationRecycler.setHasFixedSize(true);
        durationRecycler.setLayoutManager(new LinearLayoutManager(this));
        durationRecycler.setAdapter(new DurationAdapter());

        frameAdapter = new OverlayAdapter(this, frameIds);
        frameRecycler.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        frameRecycler.setItemAnimator(new DefaultItemAnimator());
        frameRecycler.setAdapter(frameAdapter);

        // Shows the first selected image before any created frame exists; the selection must not
        // be empty here.
        glideManager.load(preferences.selectedImages.get(0).imagePath).into(previewView);

        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        bottomSheet.setBottomSheetCallback(new VideoEditSheetCallback(this));

        this.initPlayback();
        findViewById(R.id.dAddImage).setOnClickListener(this);
        findViewById(R.id.video_clicker).setOnClickListener(this);
        playSeekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.dAddSong).setOnClickListener(this);
        findViewById(R.id.dDuration).setOnClickListener(this);
        // dBack is the same view as backView, and a view keeps only one click listener, so this
        // replaces VideoEditBackClick with this activity's onClick.
        findViewById(R.id.dBack).setOnClickListener(this);
        findViewById(R.id.dEdit).setOnClickListener(this);
        try {
            if (bottomSheet != null) bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The custom ad row is filled only when MainSplashActivity.apps has entries; otherwise the
        // whole ad banner area is hidden.
        if (MainSplashActivity.apps.isEmpty()) {
            findViewById(R.id.dAdBanner).setVisibility(View.GONE);
        } else {
            adIcon = findViewById(R.id.dImageIcon);
            adAppName = findViewById(R.id.dAppName);
            adDescription = findViewById(R.id.dDescription);
            adButton = findViewById(R.id.dAdButton);
            customAdLayout = findViewById(R.id.dCustomLayout);
            try {
                // floor(random * size) gives an index from 0 to size - 1, such as 0, 1 or 2 for
                // three apps; the same index feeds the icon, the texts and the click listener.
                int randomIndex = (int) Math.floor(Math.random() * MainSplashActivity.apps.size());
                Glide.with(this).load(MainSplashActivity.apps.get(randomIndex).icon).into(adIcon);
                adAppName.setText(MainSplashActivity.apps.get(randomIndex).name);
                adDescription.setText(MainSplashActivity.apps.get(randomIndex).description);
                adButton.setText("Install");
                customAdLayout.setOnClickListener(new VideoEditLinkClickListener(this, randomIndex));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        adContainer = findViewById(R.id.ad_view_container);
        // Posted so it runs after layout, when adContainer has a measured width for getAdSize.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                // A banner ad takes priority. Otherwise, with the custom ad enabled,
                // dTextAdvertisment is hidden and dCustomLayout is shown; with neither enabled,
                // the banner area is hidden.
                if (AdConfig.isBannerEnabled()) {
                    // Create a new ad view.
                    adView = new AdView(VideoEditActivity.this);
                    adView.setAdUnitId(AdConfig.bannerId);

                    adContainer.removeAllViews();
                    adContainer.addView(adView);

                    AdSize adSize = getAdSize();
                    adView.setAdSize(adSize);

                    // Create an ad request.
                    AdRequest adRequest = new AdRequest.Builder().build();

                    // Start loading the ad.
                    adView.loadAd(adRequest);

                    adView.setAdListener(new VideoEditAdListener(VideoEditActivity.this));

                } else if (AdConfig.isCustomAdEnabled()) {
                    findViewById(R.id.dTextAdvertisment).setVisibility(View.GONE);
                    findViewById(R.id.dCustomLayout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.dAdBanner).setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * Converts the container width from pixels to dp for an adaptive banner, using the screen
     * width while the container is still unmeasured; for example, 1080 px at density 2.75 gives
     * 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0f) adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Resumes the banner before the activity resumes; preview playback is not restarted here.
     */
    @Override
    public final void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }


    /**
     * Pauses the banner and the preview loop; the paused flag keeps ticks from reposting while the
     * activity is in the background.
     */
    @Override
    public final void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        this.playbackController.pausePlayback();
    }

    /**
     * Releases the player and nulls the field, which the null checks elsewhere rely on.
     */
    public final void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Every progress change, including those set by updatePlayback, moves currentPosition. Only
     * while the user drags is the thumb held to the created frames, the frame shown and the audio
     * moved to match.
     */
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        currentPosition = progress;
        if (isSeeking) {
            // Clamps to the secondary progress, so a drag cannot go past frames that do not exist
            // yet.
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            updatePlayback();

            try {
                if (mediaPlayer != null) {
                    // Adjust the seek position based on the total duration of the audio
                    int totalDuration = mediaPlayer.getDuration();
                    int audioSeekPosition = (int) ((currentPosition / 30f) * secondsPerImage * 1000);
                    // Wraps the position into the looping track: position 90 at 2.0 s per image is
                    // 90 / 30 * 2 * 1000 = 6000 ms, which becomes 1000 ms in a 5000 ms track.
                    int newPosition = audioSeekPosition % totalDuration;
                    mediaPlayer.seekTo(newPosition);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Custom audio is already selected, so playback starts at once, with a player made for it if
     * the editor has none yet. Theme audio has to be copied to disk first.
     */
    public final void initPlayback() {
        if (preferences.isCustomAudio) {
            if (mediaPlayer == null) prepareAudio();
            playbackController.resumePlayback();
        } else {
            new AudioRunnable().start();
        }
    }

    /**
     * Edit mode is cleared for every result, including canceled ones, and only RESULT_OK goes on.
     * Code 101 comes from the song screen, 102 from image selection and 103 from reordering.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.preferences.isEditMode = false;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // New music is marked as custom, and a player is built for it from frame 0;
                // prepareAudio itself does not start it.
                case 101:
                    preferences.isCustomAudio = true;
                    currentPosition = 0;
                    prepareAudio();
                    break;
                case 102:

                    // The selection counts as changed if images were removed or any earlier image
                    // differs at its index. For example, going from [a, b] to [a, b, c] is
                    // unchanged, while going to [b, a] or to [a] is changed.
                    boolean imagesChanged = false;

                    if (backupImages.size() <= preferences.selectedImages.size()) {
                        for (int i = 0; i < backupImages.size(); i++) {
                            if (!backupImages.get(i).imagePath.equals(preferences.selectedImages.get(i).imagePath)) {
                                PreferenceManager.stopImageCreation = true;
                                imagesChanged = true;
                                break;
                            }
                        }
                    } else {
                        PreferenceManager.stopImageCreation = true;
                        imagesChanged = true;
                    }

                    if (imagesChanged) {
                        // Stops creation and rewinds playback; 1000 ms later the old frames are
                        // cleared, minPosition is reset to Integer.MAX_VALUE and creation starts
                        // again.
                        stopService(new Intent(getApplicationContext(), ImageCreatorService.class));

                        playbackController.resetPlayback();
                        // Posted on the seek bar's handler so the restart runs a second after the
                        // stop request above.
                        playSeekBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PreferenceManager.stopImageCreation = false;
                                preferences.videoImages.clear();
                                preferences.minPosition = Integer.MAX_VALUE;

                                Intent serviceIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
                                serviceIntent.putExtra("selected_theme", preferences.getSelectedTheme());
                                startService(serviceIntent);

                            }
                        }, 1000);
                        int totalDurationInSeconds = (int) (secondsPerImage * (selectedImages.size() - 1));
                        selectedImages = preferences.selectedImages;
                        playSeekBar.setMax((selectedImages.size() - 1) * 30);
                        endTimeText.setText(String.format("%02d:%02d", totalDurationInSeconds / 60, totalDurationInSeconds % 60));
                    } else {
                        // Images were only appended, so existing frames are kept. A new run is
                        // started only if the previous one had finished or has stopped.
                        if (ImageCreatorService.isImageComplete || !PreferenceManager.isServiceRunning(preferences, ImageCreatorService.class)) {
                            PreferenceManager.stopImageCreation = false;
                            preferences.videoImages.clear();
                            preferences.minPosition = Integer.MAX_VALUE;

                            Intent serviceIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
                            serviceIntent.putExtra("selected_theme", preferences.getSelectedTheme());
                            startService(serviceIntent);

                            currentPosition = 0;
                            playSeekBar.setProgress(currentPosition);
                        }
                        // Recomputes the seek bar max for the new list: 30 frames for each image
                        // after the first.
                        int totalDurationInSeconds = (int) (secondsPerImage * (selectedImages.size() - 1));
                        selectedImages = preferences.selectedImages;
                        playSeekBar.setMax((selectedImages.size() - 1) * 30);
                        endTimeText.setText(String.format("%02d:%02d", totalDurationInSeconds / 60, totalDurationInSeconds % 60));
                    }

                    break;
                case 103:
                    // After reordering, playback is rewound first; creation restarts only if the
                    // previous run finished or the service is not running.
                    playbackController.resetPlayback();
                    if (ImageCreatorService.isImageComplete || !PreferenceManager.isServiceRunning(preferences, ImageCreatorService.class)) {
                        PreferenceManager.stopImageCreation = false;
                        preferences.videoImages.clear();
                        preferences.minPosition = Integer.MAX_VALUE;

                        Intent serviceIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
                        serviceIntent.putExtra("selected_theme", preferences.getSelectedTheme());
                        startService(serviceIntent);
                    }
                    currentPosition = 0;
                    playSeekBar.setProgress(currentPosition);
                    selectedImages = preferences.selectedImages;
                    int totalDurationInSeconds = (int) (secondsPerImage * (selectedImages.size() - 1));
                    playSeekBar.setMax((preferences.selectedImages.size() - 1) * 30);
                    endTimeText.setText(String.format("%02d:%02d", totalDurationInSeconds / 60, totalDurationInSeconds % 60));
                    break;
            }
        }
    }

    /**
     * Back closes one layer at a time: first an expanded sheet, then a hidden edit bar, and only
     * then does it leave for image selection.
     */
    public final void onBackPressed() {
        animationRecycler.setVisibility(View.GONE);
        frameRecycler.setVisibility(View.GONE);
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (editLayout.getVisibility() != View.VISIBLE) {
            editLayout.setVisibility(View.VISIBLE);
            preferences.isEditMode = false;
        } else {
            // Leaving drops the created frames, stops creation, cancels notification 1001 and
            // saves the current images in backupImages, then starts image selection with request
            // 102 and finishes.
            preferences.videoImages.clear();
            PreferenceManager.stopImageCreation = true;
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);
            loaderView.setVisibility(View.GONE);
            PreferenceManager.stopImageCreation = true;
            this.preferences.isEditMode = true;
            backupImages.clear();
            backupImages.addAll(selectedImages);
            Intent intent = new Intent(this, ImageSelectActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("extra_from_preview", true);
            startActivityForResult(intent, 102);
            finish();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the preview toggles between paused and playing.
            case R.id.video_clicker:
                if (this.playbackController.paused) {
                    this.playbackController.resumePlayback();
                    return;
                } else {
                    playbackController.pausePlayback();
                    return;
                }

            // Stops frame creation and keeps a copy of the current images, so the 102 result can
            // tell appended images from changed ones.
            case R.id.dAddImage:
                this.loaderView.setVisibility(View.GONE);
                this.animationRecycler.setVisibility(View.GONE);
                this.frameRecycler.setVisibility(View.GONE);
                PreferenceManager.stopImageCreation = true;
                preferences.isEditMode = true;
                backupImages.clear();
                backupImages.addAll(selectedImages);
                Intent intent = new Intent(this, ImageSelectActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("extra_from_preview", true);
                startActivityForResult(intent, 102);
                break;


            // The song screen opens only after the interstitial callback completes, and its result
            // comes back as 101.
            case R.id.dAddSong:
                animationRecycler.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);
                this.loaderView.setVisibility(View.GONE);
                if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }

                AdConfig.getInstance().showInterstitial(this, new AdConfig.AdCallback() {
                    @Override
                    public void onComplete() {
                        startActivityForResult(new Intent(VideoEditActivity.this, SongEditActivity.class), 101);
                    }
                });

                break;
            case R.id.dBack:
                onBackPressed();
                break;
            // Pauses the preview before reordering; the 103 result rewinds and restarts creation
            // as needed.
            case R.id.dEdit:
                animationRecycler.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);
                loaderView.setVisibility(View.GONE);
                this.preferences.isEditMode = true;
                playbackController.pausePlayback();
                startActivityForResult(
                        new Intent(
                                this, ArrangeImagePhotoVideoActivity.class
                        ).putExtra(
                                "extra_from_preview",
                                true
                        ),
                        103
                );
                break;

            // Opens the bottom sheet; resumePlayback and the back action both hide it again.
            case R.id.dDuration:
                this.animationRecycler.setVisibility(View.GONE);
                this.frameRecycler.setVisibility(View.GONE);
                this.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

        }
    }
}
