/*
 * Drives the slideshow editor screen. It picks the square or portrait layout and output size from
 * the launching intent, previews the selected images on a GL surface with the chosen transition
 * theme, and plays a looping music track alongside. Play, pause and seek state lives in isPlaying,
 * isStopped, musicPreparing and the seek bar, and each (re)start of the preview builds a new
 * ImageRequest attached to surfaceView. The music, theme and image-selection screens report back
 * through onActivityResult by request code. The done button hands the render settings to
 * VideoProgressActivity once the ad callback reports dismissal, while a background FrameLoadTask
 * gathers frame overlay paths from assets and app storage.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import app.adapter.DeleteFilesThread;
import app.adapter.FreeThemeAdapter;
import app.ads.AdConfig;
import appbase.BaseActivity;
import dialog.FramePreviewDialog;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import app.listeners.EditorDurationClickListener;
import app.listeners.PhotoVideoAudioLoader;
import app.listeners.EditorMusicClickListener;
import app.listeners.EditorSeekBarListener;
import app.listeners.PhotoVideoPremiumClick;
import app.listeners.PhotoEditorAdLoader;
import app.listeners.PhotoEditorLinkClickListener;
import app.listeners.PhotoEditorSelectPhotoClickListener;
import app.listeners.PhotoVideoProgressListener;
import app.listeners.PhotoVideoEditorHolder;
import app.media.AppResources;
import app.media.DeviceUtils;
import app.media.StorageDirs;
import app.video.PathEntry;
import app.render.Config;
import app.render.ImageRequest;
import app.render.VideoRenderSession;
import state.RetainedState;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.eutils.AspectRatioMeasurer;
import photo.video.maker.slideshow.photovideomaker.eutils.SurfaceFitView;
import photo.video.maker.slideshow.photovideomaker.service.ImageCreatorService;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;
import photo.video.maker.slideshow.photovideomaker.views.AspectRatioLayout;

public class PhotoVideoEditorActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnPreparedListener {
    /**
     * Movies directory path, static so every instance shares it; set in onCreate's UI runnable and
     * again in onResume when still null.
     */
    public static String storagePath;
    /**
     * Path of the chosen music track, set from the request-91 result and sent to the progress
     * screen as the audio extra.
     */
    public static String musicPath;
    /**
     * Transition theme index used for every render; starts at 0 and is replaced by the
     * themeposition extra of request 92.
     */
    public int theme;
    public ImageView adIconView;
    public TextView adAppNameView;
    public FrameLayout adCustomLayout;
    public TextView adDescriptionView;
    public RecyclerView frameRecycler;
    public TextView adButtonView;
    public FrameLoadTask frameLoadTask;
    public SurfaceFitView surfaceView;
    public ImageLoader imageLoader;
    /**
     * Number of selected images from the img_count extra; multiplied by fps to size totalFrames
     * and passed to each ImageRequest.
     */
    public int imageCount;
    public ImageView playPauseImage;
    public ImageView playPauseButton;
    public ArrayList<LinearLayout> themeLayouts;
    public FrameLayout editButton;
    public FrameLayout themeButton;
    public FrameLayout musicButton;
    public FrameLayout durationButton;
    public PhotoVideoEditorActivity context;
    /**
     * Source resolved from Config.folderName and Config.fileName; every ImageRequest in this class
     * is built on its path.
     */
    public File tempVideoFile;
    /**
     * Current render session, replaced by each renderVideo call and theme change; stopPlayback
     * clears its ready flag.
     */
    public VideoRenderSession videoPlayer;
    /**
     * Prefixed asset paths filled by FrameLoadTask from either the frame or portrait_frame folder.
     */
    public String[] frameAssets;
    public MediaPlayer mediaPlayer;
    public File spareFile;
    /**
     * Created once in onCreate and handed to every ImageRequest as its frameListener.
     */
    public PhotoVideoProgressListener renderProgressListener;
    public DisplayImageOptions displayOptions;
    public ImageView moreThemesButton;
    public FrameLayout adViewContainer;
    public AdView adView;
    public SeekBar seekBar;
    public ImageView frameImageView;
    public FreeThemeAdapter themeAdapter;
    public File videoFile;
    public RecyclerView themeRecycler;
    /**
     * Seek bar maximum and the totalframes extra; the seek bar's progress uses the same frame
     * units.
     */
    public int totalFrames;
    public LinearLayout animationView;
    public TextView endTimeText;
    public PreferenceManager preferences;
    public TextView startTimeText;
    public int totalSeconds;
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * onBackPressed finishes only while this is 99; any other value is put back to 99 and that
     * back press is consumed.
     */
    public int exitStep = 99;
    /**
     * Null until onCreate's runnable sets it to the app directory; onResume falls back to the
     * movies path when null or empty, and onBackPressed overwrites it with the movies tmp folder.
     */
    public String tmpDir = null;
    public ArrayList<String> durationLabels = null;
    /**
     * Frames per image rather than a display rate: it is sent as framesPerImage and multiplied by
     * imageCount.
     */
    public int fps = 20;
    public Handler handler = new Handler();
    /**
     * Gate for the done button; while false the button only shows a wait toast.
     */
    public boolean ready = true;
    /**
     * When true, the done, back and theme-click handlers switch both play/pause icons back to the
     * play image.
     */
    public Boolean wasPlaying = Boolean.FALSE;
    public boolean isPlaying = false;
    /**
     * Read from the isSquare extra; selects the layout, the Config output size and the frame asset
     * folder.
     */
    public boolean isSquare = false;
    /**
     * Set by resetPlayback and cleared by restartPlayback; onPrepared starts video and music only
     * while this is false.
     */
    public boolean isStopped = false;
    // True from prepareAsync until onPrepared; the player may not be started or paused meanwhile.
    public boolean musicPreparing = false;
    public ArrayList<PathEntry> frameItems = new ArrayList<>();
    /**
     * -1 while no frame is chosen; sent with framePath to the progress screen.
     */
    public int frameNumber = -1;
    public Boolean frameChanged = Boolean.FALSE;
    /**
     * Routes the on-screen back button through onBackPressed so the same exit rules and temp-file
     * cleanup apply.
     */
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            onBackPressed();
        }
    };
    public View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (ready) {
                // Switches the icons to play so the preview looks paused while the export starts.
                if (wasPlaying) {
                    playPauseImage.setVisibility(View.VISIBLE);
                    playPauseImage.setImageResource(R.drawable.ic_d_play_icon);
                    playPauseButton.setImageResource(R.drawable.ic_d_play_icon);
                }
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                HashMap<Integer, Set<String>> hashmap = AppResources.stringSetsByKey;
                int screenHeight = (Resources.getSystem().getDisplayMetrics().heightPixels);
                int screenWidth = AppResources.getSystemScreenWidth();
                // The timestamp goes into the output file name, so exports started in different
                // seconds get distinct names.
                String dateString = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(Calendar.getInstance().getTime());
                // The hidden .Portrait folder under tmpDir is created if missing; videoPath is
                // then overwritten, so the file name built below sits in the movies directory
                // instead.
                videoPath = tmpDir + "/.Portrait";
                File directory = new File(videoPath);
                if (!directory.exists())
                    directory.mkdirs();
                videoPath = StorageDirs.getMoviesDir(PhotoVideoEditorActivity.this).getAbsolutePath();
                videoPath = videoPath + "/" + "video_" + dateString + ".mp4";

                // Every render setting travels to the progress screen as an extra: theme, image
                // count, total frames, frames per image, audio path, frame index and frame path.
                final Intent progressIntent = new Intent(PreferenceManager.instance, VideoProgressActivity.class);
                progressIntent.putExtra("theme", theme);
                progressIntent.putExtra("icount", imageCount);
                progressIntent.putExtra("totalframes", totalFrames);
                progressIntent.putExtra("fps", fps);

                progressIntent.putExtra("audio", musicPath);
                progressIntent.putExtra("framenumber", frameNumber);
                progressIntent.putExtra("framepath", framePath);

                // This size is sent to the progress screen as 720x720 when DeviceUtils.isSquare
                // is set, otherwise as 720 wide by 1280 high.
                if (DeviceUtils.isSquare) {
                    progressIntent.putExtra("height", 720);
                    progressIntent.putExtra("width", 720);
                } else {
                    progressIntent.putExtra("height", 1280);
                    progressIntent.putExtra("width", 720);
                }

                // The progress screen starts and this activity finishes only inside onAdDismissed,
                // so nothing moves on until the ad flow calls back.
                AdConfig.getInstance().showAd(PhotoVideoEditorActivity.this, new AdConfig.AdCallback() {
                    @Override
                    public void onAdDismissed() {
                        startActivity(progressIntent);
                        finish();
                    }
                });
            } else {
                Toast.makeText(context, "Please wait while we prepare", Toast.LENGTH_SHORT).show();
            }
        }
    };
    public View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Pausing stops the music and clears the session's ready flag through stopPlayback;
            // resuming starts the music and builds a new render session from the current seek
            // position.
            if (isPlaying) {
                pauseMusic();
                isPlaying = false;
                stopPlayback();
                playPauseImage.setImageResource(R.drawable.ic_d_play_icon);
                playPauseButton.setImageResource(R.drawable.ic_d_play_icon);
                playPauseImage.setVisibility(View.VISIBLE);
            } else {
                resumeMusic();
                isPlaying = true;
                renderVideo();
                playPauseImage.setImageResource(R.drawable.ic_d_pause_icon);
                playPauseButton.setImageResource(R.drawable.ic_d_pause_icon);
                // The overlay play icon is removed from layout while playing and shown again on
                // pause.
                playPauseImage.setVisibility(View.GONE);
            }
        }
    };
    public String videoPath = "";
    /**
     * Removes its own pending copies, then opens the share screen with videoPath once the ad
     * callback fires, finishing this activity.
     */
    public Runnable shareRunnable = new Runnable() {
        @Override
        public final void run() {
            handler.removeCallbacks(shareRunnable);
            AdConfig.getInstance().showAd(PhotoVideoEditorActivity.this, new AdConfig.AdCallback() {
                @Override
                public void onAdDismissed() {
                    Intent intent = new Intent(PhotoVideoEditorActivity.this, ShareVideoActivity.class);
                    intent.putExtra("videourl", videoPath);
                    intent.putExtra("fromactivity", "vmaker");
                    startActivity(intent);
                    finish();
                }
            });
        }
    };
    /**
     * Posted 500 ms after restartPlayback: puts the seek bar and start label back to zero, resets
     * the renderer, then drops any further pending copies of itself.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public final void run() {
            seekBar.setProgress(0);
            DeviceUtils.resetRenderer();
            try {
                startTimeText.setText("" + formatTime(0));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            handler.removeCallbacks(progressRunnable);
        }
    };
    public String musicSource = null;
    public int loopCount = 1;
    public String framePath = "";
    public RetainedState retainedData = new RetainedState();

    /**
     * Lists the asset names under folder and prefixes each with the folder, so a file a.png in
     * frame becomes frame/a.png, which FrameLoadTask turns into an android_asset URL.
     */
    public final String[] listAssets(String folder) {
        String[] assets;
        try {
            assets = getAssets().list(folder);
        } catch (IOException ex) {
            ex.toString();
            ex.printStackTrace();
            assets = null;
        }
        for (int i = 0; i < assets.length; i++) {
            assets[i] = folder + "/" + assets[i];
        }
        return assets;
    }

    /**
     * Configures the shared Universal Image Loader singleton with ARGB_4444 default options and a
     * weak-reference memory cache, then keeps it in imageLoader; onResume calls this again while
     * imageLoader is null.
     */
    public final void initImageLoader() {
        DisplayImageOptions.Builder placeholderBuilder = new DisplayImageOptions.Builder();
        placeholderBuilder.showImageOnLoading(R.drawable.trans);
        placeholderBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        placeholderBuilder.build();
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        // ARGB_4444 stores two bytes per pixel, half of ARGB_8888, which trims memory for decoded
        // images.
        optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_4444);
        displayOptions = optionsBuilder.build();
        ImageLoader loader = ImageLoader.getInstance();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
        configBuilder.defaultDisplayImageOptions(displayOptions);
        configBuilder.memoryCache(new WeakMemoryCache());
        loader.init(configBuilder.build());
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Returns to a stopped state at frame 0, both in the UI and in the renderer; isStopped keeps a
     * later onPrepared from starting playback on its own.
     */
    public final void resetPlayback() {
        seekBar.setEnabled(true);
        Integer zero = 0;
        isPlaying = false;
        isStopped = true;
        playPauseImage.setImageResource(R.drawable.ic_d_play_icon);
        playPauseButton.setImageResource(R.drawable.ic_d_play_icon);
        startTimeText.setText(String.format("%02d:%02d", zero, zero));
        handler.removeCallbacks(progressRunnable);
        seekBar.setProgress(0);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            isStopped = true;
            try {
                // A stopped MediaPlayer must be prepared again before start(); this prepare()
                // blocks until the track is ready.
                mediaPlayer.prepare();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        startTimeText.setText("00:00");
        playPauseImage.setVisibility(View.VISIBLE);
        DeviceUtils.resetRenderer();
    }

    /**
     * Pauses without rewinding: the seek bar keeps its position and is re-enabled for seeking, the
     * session's ready flag is cleared and the music paused.
     */
    public final void stopPlayback() {
        seekBar.setEnabled(true);
        isPlaying = false;
        videoPlayer.ready = false;
        playPauseImage.setImageResource(R.drawable.ic_d_play_icon);
        playPauseButton.setImageResource(R.drawable.ic_d_play_icon);
        pauseMusic();
    }

    /**
     * Used after a theme change: locks the seek bar, marks playback as running, shows 00:00,
     * resumes music, and schedules progressRunnable for 500 ms later.
     */
    public final void restartPlayback() {
        seekBar.setEnabled(false);
        isStopped = false;
        isPlaying = true;
        playPauseImage.setImageResource(R.drawable.ic_d_pause_icon);
        playPauseButton.setImageResource(R.drawable.ic_d_pause_icon);
        playPauseImage.setVisibility(View.GONE);
        try {
            seekBar.setProgress(0);
            startTimeText.setText("00:00");
            // Any exception while resetting the bar or resuming music is swallowed so
            // progressRunnable still gets posted.
            resumeMusic();
        } catch (Exception ex) {
        }
        handler.postDelayed(progressRunnable, 500L);
    }

    public final void pauseMusic() {
        // Shared by every pause path: the play toggle, stopPlayback, the music change and
        // onDestroy.
        if (mediaPlayer != null && !musicPreparing) {
            mediaPlayer.pause();
        }
    }

    public final void resumeMusic() {
        // This does nothing while music is already playing or still preparing; onPrepared starts
        // it then. An exception from prepareAsync, thrown when the player is already prepared, is
        // ignored so start() still runs.
        if (mediaPlayer != null && !musicPreparing && !mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.prepareAsync();
            } catch (Exception ex) {
            }
            mediaPlayer.start();
        }
    }

    /**
     * Starts a preview from the current seek position: the previous renderer is released, the seek
     * bar is locked during playback, and a new ImageRequest carrying the current theme, image
     * count and fps is attached to the surface.
     */
    public final void renderVideo() {
        seekBar.setEnabled(false);
        DeviceUtils.releaseRenderer();
        // Uri.parse on a plain file path gives a scheme-less URI that still holds the path.
        Uri uri = Uri.parse(tempVideoFile.getAbsolutePath());
        ImageRequest builder = new ImageRequest(uri);
        builder.looping = false;
        builder.transitionType = theme;
        builder.imageCount = imageCount;
        builder.framesPerImage = fps;
        builder.frameListener = renderProgressListener;
        // startFrame uses the seek bar's units, so progress 150 of a 300-frame bar starts halfway
        // through.
        builder.startFrame = seekBar.getProgress();
        videoPlayer = builder.attachToView(surfaceView);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results leave the editor untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 92 returns a theme position, 91 a music file, 123 falls through to the
        // image-selection handling at the end; every other code is ignored.
        if (requestCode != 123) {
            if (requestCode != 91) {
                if (requestCode != 92) {
                    return;
                }
                // Theme change: the old renderer is released, the adapter selection cleared and
                // playback reset, then a session with the returned theme starts from frame 0 and
                // restartPlayback marks it as playing.
                DeviceUtils.releaseRenderer();
                themeAdapter.setSelectedPosition(-1);
                resetPlayback();
                // The returned position becomes both the stored theme and this request's
                // transition type.
                int themePosition = theme = intent.getIntExtra("themeposition", 0);
                Uri uri = Uri.parse(tempVideoFile.getAbsolutePath());
                ImageRequest builder = new ImageRequest(uri);
                builder.looping = false;
                builder.transitionType = themePosition;
                builder.imageCount = imageCount;
                builder.framesPerImage = fps;
                builder.frameListener = renderProgressListener;
                builder.startFrame = 0;
                videoPlayer = builder.attachToView(surfaceView);
                restartPlayback();
                return;
            }
            // SeekTime arrives in milliseconds and is cut to whole seconds, so 4500 becomes 4.
            int seekTime = intent.getIntExtra("SeekTime", 0) / 1000;
            musicPath = intent.getStringExtra("MusicFile");
            intent.getStringExtra("MusicName");
            musicSource = musicPath;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                pauseMusic();
            }
            // The old player is released before a new one is built, so only one player holds a
            // track at a time.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            try {
                mediaPlayer = null;
                (mediaPlayer = new MediaPlayer()).setLooping(true);
                mediaPlayer.setDataSource(musicSource);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.prepareAsync();
                musicPreparing = true;
                seekBar.setProgress(0);
                renderVideo();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (SecurityException ex) {
                ex.printStackTrace();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Data kept across a configuration change, when present, replaces retainedData.
            Object lastNonConfigurationInstance = getLastNonConfigurationInstance();
            if (lastNonConfigurationInstance != null) {
                retainedData = (RetainedState) lastNonConfigurationInstance;
            }
            // Records in PreferenceManager that the music was changed.
            PreferenceManager.setMusicChanged(Boolean.TRUE);
            return;
        }
        // Image reselection: DeleteFilesThread receives the current theme name, the theme is saved
        // under current_theme, Glide's memory cache and the selected images are cleared, and
        // ImageCreatorService is started for the selected theme.
        String themeName = preferences.currentTheme.toString();
        new DeleteFilesThread(themeName).start();
        String currentTheme = preferences.currentTheme.toString();
        SharedPreferences.Editor editor = preferences.getSharedPreferences("theme", Context.MODE_PRIVATE).edit();
        editor.putString("current_theme", currentTheme);
        // commit() writes synchronously, so the saved theme is on disk before the service starts.
        editor.commit();
        PreferenceManager.themeChanged = false;
        Glide.get(this).clearMemory();
        (preferences = PreferenceManager.instance).selectedImages.clear();
        PreferenceManager.themeChanged = false;
        Intent serviceIntent = new Intent(this, ImageCreatorService.class);
        serviceIntent.putExtra("selected_theme", preferences.getSelectedTheme());
        startService(serviceIntent);
        themeRecycler.smoothScrollToPosition(0);
    }

    @Override
    public final void onBackPressed() {
        if (wasPlaying) {
            playPauseImage.setVisibility(View.VISIBLE);
            playPauseImage.setImageResource(R.drawable.ic_d_play_icon);
            playPauseButton.setImageResource(R.drawable.ic_d_play_icon);
            wasPlaying = Boolean.FALSE;
        }
        if (exitStep != 99) {
            exitStep = 99;
        } else {
            // Cleans the movies tmp folder before leaving: only jpg and png files are deleted,
            // those starting with crop are kept, and other files and subfolders stay.
            String tmpPath = tmpDir = StorageDirs.getMoviesDir(this).getAbsolutePath() + "/tmp";
            File directory = new File(tmpPath);
            if (directory.exists()) {
                File[] files = directory.listFiles();
                // listFiles returns null when the folder cannot be read, which skips the loop.
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        // keep cropped images, remove other temporary pictures
                        if ((file.getName().endsWith(".jpg") || file.getName().endsWith(".png"))
                                && !file.getName().startsWith("crop")) {
                            file.delete();
                        }
                    }
                }
            }
            // Clears the shared selection index so the next editor session starts without a
            // selected frame.
            AppResources.selectedPosition = -1;
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < themeLayouts.size(); i++) {
            if (view == themeLayouts.get(i)) {
                if (wasPlaying) {
                    playPauseImage.setImageResource(R.drawable.ic_d_play_icon);
                    playPauseButton.setImageResource(R.drawable.ic_d_play_icon);
                    wasPlaying = Boolean.FALSE;
                }
                if (i == 0) {
                    AppResources.selectedPosition = 0;
                } else {
                    AppResources.selectedPosition = i;
                }
                if (AppResources.selectedPosition >= 0) {
                    if (bitmaps.size() > 0) {
                        new FramePreviewDialog(context, bitmaps.get(0));
                    }
                    return;
                }
                bitmaps.size();
                return;
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        (preferences = PreferenceManager.instance).selectedImages.clear();
        PreferenceManager.themeChanged = false;
        if (isSquare = getIntent().getBooleanExtra("isSquare", false)) {
            Config.outputHeight = 720;
            Config.outputWidth = 720;
            setContentView(R.layout.activity_square_video_editor);
        } else {
            setContentView(R.layout.activity_portrait_video_editor);
            Config.outputHeight = 960;
            Config.outputWidth = 540;
        }
        context = this;
        AppResources.selectedPosition = -1;
        surfaceView = (SurfaceFitView) findViewById(R.id.dSurfaceFitView);
        moreThemesButton = (ImageView) findViewById(R.id.dMoreThemes);
        animationView = (LinearLayout) findViewById(R.id.animation_view);
        frameRecycler = (RecyclerView) findViewById(R.id.dFrameRecycle);
        LinearLayout themeImageLayout = (LinearLayout) findViewById(R.id.dThemeImage);
        LinearLayout frameImageLayout = (LinearLayout) findViewById(R.id.dFrameImage);
        themeRecycler = (RecyclerView) findViewById(R.id.dThemeRecycle);
        musicButton = (FrameLayout) findViewById(R.id.dMusic);
        endTimeText = (TextView) findViewById(R.id.dEndTimeText);
        seekBar = (SeekBar) findViewById(R.id.dVideoPlaySeekBar);
        durationButton = (FrameLayout) findViewById(R.id.dDuration);
        themeButton = (FrameLayout) findViewById(R.id.dTheme);
        editButton = (FrameLayout) findViewById(R.id.dEdit);
        frameImageView = (ImageView) findViewById(R.id.dSetFrameImageview);
        ((AspectRatioLayout) findViewById(R.id.dAspectRatioFrameLayout)).setOnClickListener(playClickListener);
        (startTimeText = (TextView) findViewById(R.id.dStartTimeText)).setText("00:00");
        ((ImageView) findViewById(R.id.dBack)).setOnClickListener(backClickListener);
        ((ImageView) findViewById(R.id.dDone)).setOnClickListener(doneClickListener);
        (playPauseImage = (ImageView) findViewById(R.id.dPlayPauseImage)).setOnClickListener(playClickListener);
        (playPauseButton = (ImageView) findViewById(R.id.dPlayPause)).setOnClickListener(playClickListener);
        getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
        moreThemesButton.setOnClickListener(new PhotoVideoPremiumClick(this));
        // Called from onCreate on the UI thread, so runOnUiThread runs this setup at once rather
        // than queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                PhotoVideoEditorActivity activity = PhotoVideoEditorActivity.this;
                try {
                    activity.themeRecycler.setLayoutManager(new LinearLayoutManager(activity.context, LinearLayoutManager.HORIZONTAL, false));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                activity.seekBar.setOnSeekBarChangeListener(new EditorSeekBarListener(activity));
                activity.wasPlaying = Boolean.FALSE;
                // The task is created only when absent, and an AsyncTask instance can be executed
                // only once.
                if (activity.frameLoadTask == null) {
                    activity.frameLoadTask = activity.new FrameLoadTask();
                }
                activity.frameLoadTask.execute(new Void[0]);
                (activity.durationLabels = new ArrayList<>()).add("1s");
                // These labels, from 1s to 6s, are the duration choices offered through
                // durationLabels.
                activity.durationLabels.add("2s");
                activity.durationLabels.add("3s");
                activity.durationLabels.add("4s");
                activity.durationLabels.add("5s");
                activity.durationLabels.add("6s");
                activity.tmpDir = StorageDirs.appDir.getAbsolutePath();
                int scaledWidth = DeviceUtils.screenWidth * 15 / 480;
                int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                AppResources.getSystemScreenWidth();
                // DeviceUtils.screenWidth is refreshed from the system screen width.
                DeviceUtils.screenWidth = AppResources.getSystemScreenWidth();
                activity.initImageLoader();
                storagePath = StorageDirs.getMoviesDir(activity).getPath();
                activity.musicButton.setOnClickListener(new EditorMusicClickListener(activity));
                activity.durationButton.setOnClickListener(new EditorDurationClickListener(activity));
                activity.editButton.setOnClickListener(new PhotoEditorSelectPhotoClickListener(activity));
                activity.themeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        activity.showThemes(v);
                    }
                });
                activity.frameRecycler.setVisibility(View.GONE);
                activity.animationView.setVisibility(View.VISIBLE);
                activity.imageCount = activity.getIntent().getIntExtra("img_count", 0);
                // Total frames is three times imageCount*fps: 5 images at fps 20 give
                // framesPerSlot 100, total 300, totalSeconds 10, and the end label reads 00:10.
                int framesPerSlot = activity.imageCount * activity.fps;
                int total = framesPerSlot * 2 + framesPerSlot;
                activity.totalFrames = total;
                // playback runs at 30 frames per second
                activity.totalSeconds = total / 30;
                activity.seekBar.setMax(total);
                // The end label is mm:ss, with minutes from totalSeconds/60 and seconds from the
                // remainder.
                activity.endTimeText.setText(String.format("%02d:%02d", Integer.valueOf(activity.totalSeconds / 60),
                        Integer.valueOf(activity.totalSeconds % 60)));
                activity.runOnUiThread(new PhotoVideoAudioLoader(activity));
                activity.surfaceView.setScaleType(AspectRatioMeasurer.FitMode.FIT_CENTER);
                // RENDERMODE_WHEN_DIRTY draws a new frame only when a render is requested, not
                // continuously.
                activity.surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                File file = activity.tempVideoFile = new File(app.render.ImageLoader.resolvePath(activity.context, Config.folderName, Config.fileName));
                activity.renderProgressListener = new PhotoVideoProgressListener(activity);
                activity.theme = 0;
                Uri uri = Uri.parse(file.getAbsolutePath());
                ImageRequest builder = new ImageRequest(uri);
                builder.looping = false;
                builder.transitionType = activity.theme;
                builder.imageCount = activity.imageCount;
                builder.framesPerImage = activity.fps;
                builder.frameListener = activity.renderProgressListener;
                // The first session uses theme 0 and sets no startFrame.
                activity.videoPlayer = builder.attachToView(activity.surfaceView);
                new LinearLayoutManager(activity.context, LinearLayoutManager.HORIZONTAL, false);
                // The adapter lists Config.themes and reports selections through
                // PhotoVideoEditorHolder, which receives this activity.
                FreeThemeAdapter adapter = activity.themeAdapter = new FreeThemeAdapter(activity.context, Config.themes, new PhotoVideoEditorHolder(activity));
                activity.themeRecycler.setAdapter(adapter);
                activity.themeAdapter.setSelectedPosition(activity.theme);
                // INVISIBLE hides the play icon while keeping its space in the layout.
                activity.playPauseImage.setVisibility(View.INVISIBLE);
                // The in-house banner is hidden when the splash screen loaded no app entries;
                // otherwise one entry fills the icon, name, description and install link.
                if (MainSplashActivity.apps.isEmpty()) {
                    activity.findViewById(R.id.dAdBanner).setVisibility(View.GONE);
                } else {
                    activity.adIconView = (ImageView) activity.findViewById(R.id.dImageIcon);
                    activity.adAppNameView = (TextView) activity.findViewById(R.id.dAppName);
                    activity.adDescriptionView = (TextView) activity.findViewById(R.id.dDescription);
                    activity.adButtonView = (TextView) activity.findViewById(R.id.dAdButton);
                    activity.adCustomLayout = (FrameLayout) activity.findViewById(R.id.dCustomLayout);
                    try {
                        // Picks a random index from 0 to size-1: floor of a value in [0,1) times
                        // size, so size 3 gives 0, 1 or 2.
                        int adIndex = (int) Math.floor(Math.random() * MainSplashActivity.apps.size());
                        Glide.with(activity).load(MainSplashActivity.apps.get(adIndex).icon).into(activity.adIconView);
                        activity.adAppNameView.setText(MainSplashActivity.apps.get(adIndex).name);
                        activity.adDescriptionView.setText(MainSplashActivity.apps.get(adIndex).description);
                        activity.adButtonView.setText("Install");
                        activity.adCustomLayout.setOnClickListener(new PhotoEditorLinkClickListener(activity, adIndex));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                (activity.adViewContainer = (FrameLayout) activity.findViewById(R.id.ad_view_container))
                        .post(new PhotoEditorAdLoader(activity));
            }
        });
    }

    @Override
    public final void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (mediaPlayer != null) {
            pauseMusic();
            mediaPlayer.release();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        ImageLoader loader = imageLoader;
        if (loader != null) {
            loader.stop();
            loader.clearMemoryCache();
        }
    }

    @Override
    public final void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        stopPlayback();
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        musicPreparing = false;
        if (!isStopped) {
            seekBar.setProgress(0);
            renderVideo();
            resumeMusic();
        }
    }

    @Override
    public final void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
        if (tmpDir == null || tmpDir.equals("")) {
            tmpDir = StorageDirs.getMoviesDir(this).getPath();
        }
        if (storagePath == null) {
            storagePath = StorageDirs.getMoviesDir(this).getPath();
        }
        if (imageLoader == null) {
            initImageLoader();
        }
    }

    /**
     * Swaps the theme panel for the frame list; showThemes swaps them back.
     */
    public void showFrames(View view) {
        animationView.setVisibility(View.GONE);
        frameRecycler.setVisibility(View.VISIBLE);
    }

    public void showThemes(View view) {
        frameRecycler.setVisibility(View.GONE);
        animationView.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    public final String formatTime(long millis) {
        Object[] args = new Object[2];
        TimeUnit unit = TimeUnit.MILLISECONDS;
        args[0] = unit.toMinutes(millis);
        args[1] = unit.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(unit.toMinutes(millis));
        return String.format("%02d:%02d", args);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * onPreExecute clears the lists on the UI thread before doInBackground refills frameItems.
     * Asset frames come first, then user frames. The result is delivered through
     * SetupAdapterRunnable on the UI thread.
     */
    public final class FrameLoadTask extends AsyncTask {
        /**
         * Outer activity whose lists and asset fields the task fills.
         */
        public final PhotoVideoEditorActivity activity = PhotoVideoEditorActivity.this;

        @Override
        @SuppressLint("WrongThread")
        public final Object doInBackground(Object[] params) {
            if (activity.isSquare) {
                activity.frameAssets = activity.listAssets("frame");
            } else {
                activity.frameAssets = activity.listAssets("portrait_frame");
            }
            String[] assets = PhotoVideoEditorActivity.this.frameAssets;
            for (String asset : assets) {
                PhotoVideoEditorActivity.this.frameItems.add(new PathEntry("file:///android_asset/" + asset));
            }
            // The folder is created if missing so it exists before its entries are listed.
            File frameDir = new File(PhotoVideoEditorActivity.this.getFilesDir() + "/VideoFrame");
            if (!frameDir.exists()) {
                frameDir.mkdirs();
            }
            File[] files = frameDir.listFiles();
            for (File file : files) {
                // Each VideoFrame entry is treated as a folder holding frame.png; the path is
                // built without checking that the file exists.
                PhotoVideoEditorActivity.this.frameItems.add(new PathEntry("file://" + file.getAbsolutePath() + "/frame.png"));
            }
            PhotoVideoEditorActivity.this.runOnUiThread(new SetupAdapterRunnable(this));
            PhotoVideoEditorActivity.this.frameItems.size();
            return Boolean.TRUE;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            PhotoVideoEditorActivity.this.themeLayouts = new ArrayList<>();
            PhotoVideoEditorActivity.this.frameItems.clear();
        }

        @Override
        public final void onPostExecute(Object result) {
        }
    }
}
