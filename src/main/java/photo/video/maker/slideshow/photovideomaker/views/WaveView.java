/*
 * Draws an audio waveform from AudioSoundFile frame gains, one column per pixel, together with
 * second grid lines, the start/end borders and a playback line. setSoundFile must come before any
 * drawing or any conversion that reads the file, because it also finds maxGain for scaling. All
 * positions are pixels from the song start at pixelsPerSecond, which applyDensity scales. The
 * owner moves the view with setParameters and setPlayback, and receives touches as view-local x
 * through the listener.
 */
package photo.video.maker.slideshow.photovideomaker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.sound.AudioSoundFile;
import photo.video.maker.slideshow.photovideomaker.R;

/**
 * The song's waveform, one column per pixel from the frame gains, at a fixed number of pixels per
 * second. Positions (start, end, offset, playback) are pixels from the song's start; the view
 * shows the part from offset on. Touches go to the listener.
 */
public class WaveView extends View {

    public interface WaveformListener {
        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd();
    }

    public WaveformListener listener;
    public AudioSoundFile soundFile;
    public float density = 1.0f;
    public double pixelsPerSecond = 40.0;
    public int startPos;
    public int endPos;
    public int offset;
    /**
     * -1 means no playback line, because pixel positions start at 0.
     */
    public int playbackPos = -1;
    /**
     * Starting at 1 keeps the division in onDraw from being by zero, even when every gain is 0.
     */
    public int maxGain = 1;

    public Paint selectedPaint = new Paint();
    public Paint unselectedPaint = new Paint();
    public Paint overlayPaint = new Paint();
    public Paint gridPaint = new Paint();
    public Paint playbackPaint = new Paint();
    public Paint borderPaint = new Paint();
    public Paint timecodePaint = new Paint();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPaint.setColor(context.getColor(R.color.waveform_selected));
        unselectedPaint.setColor(context.getColor(R.color.waveform_unselected));
        overlayPaint.setColor(context.getColor(R.color.waveform_unselected_bkgnd_overlay));
        gridPaint.setColor(context.getColor(R.color.grid_line));
        playbackPaint.setColor(context.getColor(R.color.playback_indicator));
        borderPaint.setColor(context.getColor(R.color.selection_border));
        borderPaint.setStrokeWidth(2);
        timecodePaint.setColor(context.getColor(R.color.timecode));
        timecodePaint.setShadowLayer(2, 1, 1, context.getColor(R.color.timecode_shadow));
        timecodePaint.setAntiAlias(true);
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public void setSoundFile(AudioSoundFile soundFile) {
        this.soundFile = soundFile;
        maxGain = 1;
        // The loudest frame's gain becomes the full half-height of the drawing.
        for (int i = 0; i < soundFile.numFrames; i++) {
            maxGain = Math.max(maxGain, soundFile.frameGains[i]);
        }
    }

    public boolean hasSoundFile() {
        return soundFile != null;
    }

    public void applyDensity(float density) {
        this.density = density;
        // 40 pixels per second at density 1 and 80 at density 2; positions set before this call
        // keep their old pixel values.
        pixelsPerSecond = 40.0 * density;
        timecodePaint.setTextSize(12 * density);
    }

    /** Width of the whole waveform in pixels. */
    public int maxPos() {
        // Frames times samplesPerFrame over sampleRate gives seconds; for example, 1000 frames of
        // 1024 samples at 44100 Hz is about 23.22 s, which is 929 px at 40 px/s.
        return secondsToPixels(soundFile.numFrames * (double) soundFile.samplesPerFrame / soundFile.sampleRate);
    }

    public double pixelsToSeconds(int px) {
        return px / pixelsPerSecond;
    }

    public int secondsToPixels(double seconds) {
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative seconds.
        return (int) (seconds * pixelsPerSecond + 0.5);
    }

    public int secondsToFrames(double seconds) {
        // Rounds the same way and reads soundFile, so a sound file must be set first.
        return (int) (seconds * soundFile.sampleRate / soundFile.samplesPerFrame + 0.5);
    }

    public int pixelsToMillisecs(int px) {
        return (int) (pixelsToSeconds(px) * 1000 + 0.5);
    }

    public int millisecsToPixels(int ms) {
        return secondsToPixels(ms / 1000.0);
    }

    /**
     * All three values are pixels from the song start; offset is the position shown at x = 0.
     */
    public void setParameters(int start, int end, int offset) {
        this.startPos = start;
        this.endPos = end;
        this.offset = offset;
    }

    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The x here is view-local, so the listener has to add offset to get a song
                // position.
                listener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.waveformTouchEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int center = height / 2;
        int maxPos = maxPos();
        // One grid line per second, with its time under it every five seconds.
        int second = (int) pixelsToSeconds(offset);
        // At 40 px/s with offset 100, the loop starts at second 2 (x = -20, off view), then second
        // 3 at x = 20, and stops at the right edge or the waveform's end.
        for (int pos = secondsToPixels(second); pos - offset < width && pos <= maxPos; pos = secondsToPixels(++second)) {
            int x = pos - offset;
            canvas.drawLine(x, 0, x, height, gridPaint);
            if (second % 5 == 0) {
                // Formats as minutes and seconds; second 65 shows as 1:05.
                canvas.drawText(String.format("%d:%02d", second / 60, second % 60), x + 2, height - 4, timecodePaint);
            }
        }
        for (int x = 0; x < width && offset + x < maxPos; x++) {
            int pos = offset + x;
            // Clamped to the last frame, because rounding can point one frame past the end.
            int frame = Math.min(soundFile.numFrames - 1, secondsToFrames(pixelsToSeconds(pos)));
            // For example, gain 50 with maxGain 100 and height 100 gives center 50 and h = 50 * 48
            // / 100 = 24, so a 2 px margin stays at the top and bottom.
            int h = soundFile.frameGains[frame] * (center - 2) / maxGain;
            // Start is inclusive and end is exclusive; unselected columns get the overlay first,
            // with the waveform drawn over it.
            boolean selected = pos >= startPos && pos < endPos;
            if (!selected) {
                canvas.drawLine(x, 0, x, height, overlayPaint);
            }
            canvas.drawLine(x, center - h, x, center + 1 + h, selected ? selectedPaint : unselectedPaint);
            // The playback line is drawn only on the column whose position equals playbackPos
            // exactly.
            if (pos == playbackPos) {
                canvas.drawLine(x, 0, x, height, playbackPaint);
            }
        }
        // The borders are drawn last, at position minus offset, even when that lands outside the
        // view.
        canvas.drawLine(startPos - offset, 0, startPos - offset, height, borderPaint);
        canvas.drawLine(endPos - offset, 0, endPos - offset, height, borderPaint);
    }
}
