/*
 * Forwards every touch on the view it is set on to the given HorizontalListView's gesture
 * detector, and reports the event as consumed exactly when the detector does.
 */
package app.render;

import android.view.MotionEvent;
import android.view.View;

import photo.video.maker.slideshow.photovideomaker.eutils.HorizontalListView;

public final class HorizontalTouchListener implements View.OnTouchListener {

    public final HorizontalListView listView;

    public HorizontalTouchListener(HorizontalListView view) {
        this.listView = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return this.listView.gestureDetector.onTouchEvent(motionEvent);
    }
}
