/*
 * Moves the touched view by each raw finger delta, added to its translation, and consumes every
 * event.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user drag the touched view around its parent by the finger's movement.
 */
public class DragTouchListener implements View.OnTouchListener {
    public Callback callback;
    public float lastX, lastY;

    public DragTouchListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because view-relative ones would shift as the
                // view itself moves.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                // Moving the anchor makes each step a delta: x going 100, 130, 150 adds 30, then
                // 20.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        // Returning true on ACTION_DOWN is what keeps the following move events coming here.
        return true;
    }

    public interface Callback {
    }
}
