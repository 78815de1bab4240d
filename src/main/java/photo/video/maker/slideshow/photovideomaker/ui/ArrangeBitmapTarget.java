package photo.video.maker.slideshow.photovideomaker.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.target.BaseTarget;
import app.transition.TransitionInfo;

public final class ArrangeBitmapTarget extends BaseTarget {

    public final ArrangeImagePhotoVideoActivity activity;
    public final boolean fromCache;

    public ArrangeBitmapTarget(ArrangeImagePhotoVideoActivity activity, boolean fromCache) {
        this.activity = activity;
        this.fromCache = fromCache;
    }

    @Override
    public final void onResourceReady(Object obj, TransitionInfo transition) {
        Bitmap resource = (Bitmap) obj;
        this.activity.new BitmapLoadTask(resource, this.fromCache).execute(new Void[0]);
    }

    /**
     * Does nothing, so no reference is released when the load is cleared.
     */
    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }

}
