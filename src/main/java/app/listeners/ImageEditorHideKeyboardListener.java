/*
 * Hides the keyboard bound to the editor's text field and switches the option panels from fonts to
 * colors.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorActivity;

public final class ImageEditorHideKeyboardListener implements View.OnClickListener {
    public final ImageEditorActivity activity;

    public ImageEditorHideKeyboardListener(ImageEditorActivity imageEditorActivity) {
        this.activity = imageEditorActivity;
    }

    @Override
    public final void onClick(View view) {
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.editText.getWindowToken(), 0);
        // The color list is shown and the font list hidden in the same click, so only one of the
        // two panels stays visible.
        this.activity.colorListLayout.setVisibility(View.VISIBLE);
        this.activity.fontListLayout.setVisibility(View.GONE);
    }
}
