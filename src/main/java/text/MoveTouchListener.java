/*
 * Drags a text view by changing its FrameLayout margins, and passes each new set of params to the
 * listener so the handles can follow. A touch down records the start point and margins and shows
 * both handles. A gesture that never goes past the touch slop counts as a tap on release.
 */
package text;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Drags the sticker's text by its margins; the handles follow through the listener. A touch that
 * does not move is a tap.
 */
public class MoveTouchListener implements View.OnTouchListener {
    public TextEditorListener listener;
    public ImageView resizeIcon;
    public ImageView closeIcon;
    public int touchSlop;
    public float startX, startY;
    public int startLeft, startTop;
    public boolean moved;

    public MoveTouchListener(Context context, TextEditorListener listener, ImageView resizeIcon, ImageView closeIcon) {
        this.listener = listener;
        this.resizeIcon = resizeIcon;
        this.closeIcon = closeIcon;
        // The touch slop is the platform's density-scaled distance a touch must travel before it
        // counts as a drag.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                // Each move sets the margins to these start values plus the total raw delta, so
                // rounding does not add up over many moves.
                startLeft = lp.leftMargin;
                startTop = lp.topMargin;
                moved = false;
                resizeIcon.setVisibility(View.VISIBLE);
                closeIcon.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - startX;
                float dy = event.getRawY() - startY;
                // Once set, moved stays true for the whole gesture; with a slop of 8, drifting 5
                // px and back is still a tap, while 10 px is a drag.
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    moved = true;
                }
                // Margins follow the finger even inside the slop, so a tap can still shift the
                // text by a few pixels.
                lp.leftMargin = startLeft + (int) dx;
                lp.topMargin = startTop + (int) dy;
                listener.updateTextLayout(lp);
                break;
            case MotionEvent.ACTION_UP:
                // onTapListener is called only when the gesture never went past the slop.
                if (!moved) {
                    listener.onTapListener(view);
                }
                break;
        }
        return true;
    }
}
