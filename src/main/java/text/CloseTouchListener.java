/*
 * Consumes every touch on the close handle, so the gesture's up event arrives, and asks the
 * listener to remove the text editor when the finger lifts.
 */
package text;

import android.view.MotionEvent;
import android.view.View;

/**
 * Removes the sticker when its close handle is released.
 */
public class CloseTouchListener implements View.OnTouchListener {
    public TextEditorListener listener;

    public CloseTouchListener(TextEditorListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            listener.removeTextEditor();
        }
        return true;
    }
}
