/*
 * Resizes the text view from its bottom-right handle. A touch down records the start point and
 * size, each move sets the width and height to the start size plus the total drag, and the release
 * asks the listener to apply the text.
 */
package text;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Resizes the sticker's text box by dragging its bottom-right handle. The box keeps at least the
 * size of two handles.
 */
public class ResizeTouchListener implements View.OnTouchListener {
    public TextView textView;
    public ImageView closeIcon;
    public TextEditorListener listener;
    public float startX, startY;
    public int startWidth, startHeight;

    public ResizeTouchListener(TextView textView, ImageView closeIcon, TextEditorListener listener) {
        this.textView = textView;
        this.closeIcon = closeIcon;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textView.getLayoutParams();
        // The smallest side is twice the close handle's layout width; a 48 px handle gives 96 px.
        int minimum = closeIcon.getLayoutParams().width * 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                // Before the first layout the view's size is 0, so the layout-param size is used
                // instead.
                startWidth = textView.getWidth() > 0 ? textView.getWidth() : lp.width;
                startHeight = textView.getHeight() > 0 ? textView.getHeight() : lp.height;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each side is the start size plus the total raw drag, held at the minimum or
                // above; starting at 300 and dragging -250 gives 96, not 50.
                lp.width = Math.max(minimum, startWidth + (int) (event.getRawX() - startX));
                lp.height = Math.max(minimum, startHeight + (int) (event.getRawY() - startY));
                listener.updateTextLayout(lp);
                break;
            case MotionEvent.ACTION_UP:
                // On release the listener applies the text to the box's new size.
                listener.applyEditorText();
                break;
        }
        return true;
    }
}
