/*
 * Brush-color adapter listener that keeps a reference to the image editor activity; it declares no
 * methods of its own.
 */
package app.listeners;

import app.adapter.BrushColorAdapter;
import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorActivity;

public final class ImageEditorPickerCallback implements BrushColorAdapter.BrushColorListener {
    public final ImageEditorActivity activity;

    public ImageEditorPickerCallback(ImageEditorActivity activity) {
        this.activity = activity;
    }
}
