/*
 * Brush-adapter listener that keeps a reference to the image editor activity; it declares no
 * methods of its own.
 */
package app.listeners;

import app.adapter.BrushAdapter;
import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorActivity;

public final class ImageEditorOptionsCallback implements BrushAdapter.BrushListener {
    public final ImageEditorActivity activity;

    public ImageEditorOptionsCallback(ImageEditorActivity activity) {
        this.activity = activity;
    }
}
