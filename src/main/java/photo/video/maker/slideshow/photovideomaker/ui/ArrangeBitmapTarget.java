package photo.video.maker.slideshow.photovideomaker.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ArrangeBitmapTarget extends CustomTarget {

    public final ArrangeImagePhotoVideoActivity activity;
    public final boolean isSquare;
    public final int index;

    public ArrangeBitmapTarget(ArrangeImagePhotoVideoActivity activity, boolean isSquare, int index) {
        this.activity = activity;
        this.isSquare = isSquare;
        this.index = index;
    }

    @Override
    public final void onResourceReady(Object obj, Transition transition) {
        Bitmap resource = (Bitmap) obj;
        this.activity.new SaveImageTask(resource, this.isSquare, this.index).execute(new Void[0]);
    }

    /**
     * A photo that cannot be loaded, for example a deleted file, still ends its part of the batch,
     * with no path, so the loading dialog does not stay open.
     */
    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        this.activity.new SaveImageTask(null, this.isSquare, this.index).onPostExecute(null);
    }

    /**
     * Does nothing, so no reference is released when the load is cleared.
     */
    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }

}
