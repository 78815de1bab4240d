/*
 * Builds the song editor's screen on the activity. It looks up, wires and stores density-scaled
 * insets, the time text fields, the play and seek buttons, the waveform and both trim markers
 * before the first updateDisplay. The reset, done and back handlers are attached last.
 */
package app.listeners;

import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sound.AudioSoundFile;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.SongEditActivity;
import photo.video.maker.slideshow.photovideomaker.views.IndicatorView;
import photo.video.maker.slideshow.photovideomaker.views.WaveView;

public final class SongEditSetupRunnable implements Runnable {
    public final SongEditActivity activity;

    public SongEditSetupRunnable(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        // The insets are dp sizes converted to pixels and truncated: at density 2.0, left is 92,
        // right 96, and top and bottom 20; at 1.5 they are 69, 72 and 15.
        activity.density = density;
        activity.leftInset = (int) (46.0f * density);
        activity.rightInset = (int) (density * 48.0f);
        activity.topOffset = (int) (density * 10.0f);
        activity.bottomOffset = (int) (density * 10.0f);
        TextView startText = (TextView) activity.findViewById(R.id.starttext);
        activity.startText = startText;
        // Both time fields share one watcher, so edits to either are handled in the same place.
        startText.addTextChangedListener(activity.timeTextWatcher);
        TextView endText = (TextView) activity.findViewById(R.id.endtext);
        activity.endText = endText;
        endText.addTextChangedListener(activity.timeTextWatcher);
        ImageView playButton = (ImageView) activity.findViewById(R.id.play);
        activity.playButton = playButton;
        playButton.setOnClickListener(activity.playListener);
        ((ImageView) activity.findViewById(R.id.rew)).setOnClickListener(activity.rewindListener);
        ((ImageView) activity.findViewById(R.id.ffwd)).setOnClickListener(activity.fastForwardListener);
        activity.backButton = (ImageView) activity.findViewById(R.id.dBack);
        activity.doneButton = (ImageView) activity.findViewById(R.id.dDone);
        // updatePlayButton runs only after playButton has been stored on the activity.
        activity.updatePlayButton();
        WaveView waveView = (WaveView) activity.findViewById(R.id.waveform);
        activity.waveView = waveView;
        // The activity itself receives waveform events, and it does the same for both markers
        // below.
        waveView.setListener(activity);
        // maxPos stays 0 when no sound file is loaded yet.
        activity.maxPos = 0;
        // Both display trackers start at -1 before the first updateDisplay.
        activity.lastDisplayedStart = -1;
        activity.lastDisplayedEnd = -1;
        AudioSoundFile soundFile = activity.soundFile;
        if (soundFile != null) {
            activity.waveView.setSoundFile(soundFile);
            // maxPos is read only after the sound file and density have been applied to the wave
            // view.
            activity.waveView.applyDensity(activity.density);
            activity.maxPos = activity.waveView.maxPos();
        }
        IndicatorView startMarker = (IndicatorView) activity.findViewById(R.id.startmarker);
        activity.startMarker = startMarker;
        startMarker.setListener(activity);
        // Alpha 255 draws the marker fully opaque, and focusable-in-touch-mode lets a tap give it
        // focus.
        activity.startMarker.setAlpha(255);
        activity.startMarker.setFocusable(true);
        activity.startMarker.setFocusableInTouchMode(true);
        activity.startVisible = false;
        IndicatorView endMarker = (IndicatorView) activity.findViewById(R.id.endmarker);
        activity.endMarker = endMarker;
        endMarker.setListener(activity);
        activity.endMarker.setAlpha(255);
        activity.endMarker.setFocusable(true);
        activity.endMarker.setFocusableInTouchMode(true);
        activity.endVisible = true;
        // The first updateDisplay runs only after the wave view and both markers are stored on the
        // activity.
        activity.updateDisplay();
        ((LinearLayout) activity.findViewById(R.id.dReset)).setOnClickListener(new SongEditResetClickListener(activity));
        activity.doneButton.setOnClickListener(new SongEditSaveClickListener(activity));
        activity.backButton.setOnClickListener(new SongEditBackClickListener(activity));
    }
}
