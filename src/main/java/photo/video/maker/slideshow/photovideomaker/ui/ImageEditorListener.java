/*
 * Acts as a DragTouchListener callback that only keeps the drag handler it was built with,
 * declaring no methods of its own.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import app.touch.DragTouchListener;

public final class ImageEditorListener implements DragTouchListener.Callback {

    public final ImageEditorActivity.DragHandler owner;

    public ImageEditorListener(ImageEditorActivity.DragHandler owner) {
        this.owner = owner;
    }
}
