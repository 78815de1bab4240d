/*
 * Records each finger stroke as a Path paired with a snapshot of the current Paint, and redraws
 * every pair in order on each invalidate. setStroke and setPaintColor change only the live paint,
 * so they affect only strokes begun afterwards.
 */
package editing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.media.AppResources;

/**
 * Transparent surface for free-hand strokes over the photo. Colour index 0 is the eraser, which
 * clears earlier strokes but never the photo beneath, since the strokes are drawn on their own
 * layer.
 */
public class DrawingView extends View {
    /**
     * paths and paints are parallel lists: entry i of one belongs to entry i of the other, and
     * onDraw relies on both having the same size.
     */
    public ArrayList<Path> paths = new ArrayList<>();
    public ArrayList<Paint> paints = new ArrayList<>();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path path;

    public DrawingView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setPaintColor(1);
        // Index 1 of the colour and size tables is the starting pen.
        setStroke(1);
    }

    public void setStroke(int index) {
        paint.setStrokeWidth(AppResources.sizeValues[index]);
    }

    public void setPaintColor(int index) {
        if (AppResources.colorIds[index] == 0) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            // The transfer mode must be cleared when leaving the eraser; otherwise CLEAR would
            // stay on the paint and a chosen colour would still erase.
            paint.setXfermode(null);
            paint.setColor(ContextCompat.getColor(getContext(), AppResources.colorIds[index]));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                path.moveTo(x, y);
                paths.add(path);
                // A copy, so later colour or width changes leave this stroke as it was drawn.
                paints.add(new Paint(paint));
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int layer = canvas.saveLayer(null, null);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
        canvas.restoreToCount(layer);
    }
}
