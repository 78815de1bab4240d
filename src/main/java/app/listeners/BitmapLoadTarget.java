/*
 * Receives a bitmap from a Glide load, redraws it into a new bitmap of the same size, and stores
 * that copy as the image editor's current bitmap. Clearing the load does nothing, so the stored
 * copy stays in place.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorActivity;

public final class BitmapLoadTarget extends CustomTarget {
    public final ImageEditorActivity activity;

    public BitmapLoadTarget(ImageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        // The resource is cast without a check, so this target must only be used with a Glide
        // request that decodes a Bitmap.
        Bitmap bitmap = (Bitmap) resource;
        // ARGB_4444 stores 4 bits per channel, so the copy uses half the memory of ARGB_8888 but
        // has coarser colors.
        Bitmap copy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        new Canvas(copy).drawBitmap(bitmap, 0.0f, 0.0f, null);
        activity.currentBitmap = copy;
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
