/*
 * Turns touches and D-pad keys on a marker handle into listener calls, and leaves the moving of
 * the marker to the listener. A touch down focuses the view, so that later left and right key
 * presses reach onKeyDown and become one-step moves. When no listener is set, both touches and
 * keys fall back to the default ImageView handling.
 */
package photo.video.maker.slideshow.photovideomaker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A start or end marker handle over the waveform. Drags (in screen x) and left/right key steps go
 * to the listener, which moves the marker.
 */
public class IndicatorView extends AppCompatImageView {

    public interface IndicatorListener {
        void markerTouchStart(IndicatorView marker, float x);

        void markerTouchMove(IndicatorView marker, float x);

        void markerTouchEnd(IndicatorView marker);

        void markerStep(IndicatorView marker, int direction);
    }

    public IndicatorListener listener;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(IndicatorListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taking focus on touch lets the following D-pad presses step this marker rather
                // than another one.
                requestFocus();
                // Raw screen x is used, not view-local x, because the marker moves during a drag
                // and a local x would shift with it.
                listener.markerTouchStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.markerTouchMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.markerTouchEnd(this);
                break;
        }
        // Returning true claims the gesture, so the MOVE and UP events keep coming to this view;
        // other actions are consumed with no callback.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (listener != null && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            // Left gives -1 and right gives +1; every other key goes to the default handling.
            listener.markerStep(this, keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
