/*
 * Shows a loaded bitmap in the editor's photo view, stretched without filtering to the current
 * width and height of the static drawing frame. The unscaled original is kept in the shared static
 * cache.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.graphics.Bitmap;

import app.media.AppResources;

public final class SetScaledBitmapRunnable implements Runnable {

    public final ImageEditorActivity.PreviewLoadTask owner;
    public final Bitmap bitmap;

    public SetScaledBitmapRunnable(ImageEditorActivity.PreviewLoadTask owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.owner.activity.photoView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, ImageEditorActivity.drawingFrame.getWidth(), ImageEditorActivity.drawingFrame.getHeight(), false));
        AppResources.cachedBitmap = bitmap;
    }

}
