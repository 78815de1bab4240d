/*
 * On every layout pass it asks the adapter for a new view per item, measures them all to get the
 * row's total width, clamps scrollOffset to it and attaches only the views that overlap the
 * visible area. The gesture detector turns drags into offset changes and taps into item clicks;
 * firstPosition ties each attached child back to its adapter position.
 */
package photo.video.maker.slideshow.photovideomaker.eutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import app.render.HorizontalTouchListener;
import photo.video.maker.slideshow.photovideomaker.R;

/**
 * A list that lays its adapter's views out in one row and scrolls sideways. A tap on a view calls
 * the item click listener with its position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    public ListAdapter adapter;
    public GestureDetector gestureDetector;
    public int dividerWidth;
    /**
     * Pixels the row is shifted left; it may be out of range until onLayout clamps it.
     */
    public int scrollOffset;
    /**
     * Adapter position of the first attached child, or -1 when none is in view.
     */
    public int firstPosition;

    /**
     * Any change or invalidation of the data simply rebuilds the row on the next layout.
     */
    public DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
        dividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
        a.recycle();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to report the scroll and tap of
                // that gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises the offset and
                // slides the content left.
                scrollOffset += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // Attached views are consecutive adapter positions starting at
                        // firstPosition, so child i sits at firstPosition + i.
                        performItemClick(child, firstPosition + i, adapter.getItemId(firstPosition + i));
                        return true;
                    }
                }
                return false;
            }
        });
        setOnTouchListener(new HorizontalTouchListener(this));
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        if (adapter != null) {
            // Detaching the old adapter stops its data changes from triggering layouts here.
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = listAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollOffset = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    // Every item is measured to find the row's width; only the ones in view are kept as children.
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children are dropped and rebuilt from scratch; convertView is always null, so no view is
        // reused.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int width = right - left;
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        int total = 0;
        View[] views = new View[adapter.getCount()];
        for (int i = 0; i < views.length; i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams() != null ? child.getLayoutParams() : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            child.setLayoutParams(lp);
            // A positive width is exact, otherwise the child sizes itself; a positive height is
            // exact but capped at the inner height, and MATCH_PARENT or WRAP_CONTENT both fill it.
            child.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    lp.height > 0 ? MeasureSpec.makeMeasureSpec(Math.min(lp.height, height), MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            views[i] = child;
            total += child.getMeasuredWidth() + (i > 0 ? dividerWidth : 0);
        }
        // Example: width 1000 and total 1500 allow offsets 0 to 500; when the items are narrower
        // than the view, total - width is negative and the offset becomes 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, total - width));
        int x = getPaddingLeft() - scrollOffset;
        firstPosition = -1;
        for (int i = 0; i < views.length; i++) {
            View child = views[i];
            int childWidth = child.getMeasuredWidth();
            // Kept only if it overlaps 0 to width: with offset 300, no padding or divider and
            // 200-pixel items, item 0 spans -300 to -100 and is skipped, item 1 spans -100 to 100
            // and becomes firstPosition.
            if (x + childWidth > 0 && x < width) {
                if (firstPosition < 0) {
                    firstPosition = i;
                }
                // preventRequestLayout true adds the child without asking for another layout from
                // inside this one.
                addViewInLayout(child, -1, child.getLayoutParams(), true);
                int childTop = getPaddingTop() + (height - child.getMeasuredHeight()) / 2;
                child.layout(x, childTop, x + childWidth, childTop + child.getMeasuredHeight());
            }
            x += childWidth + dividerWidth;
        }
        invalidate();
    }
}
