package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorActivity;

/**
 * Shows the software keyboard for the editor's text field ({@code editText})
 * and hides the font and colour list panels.
 */
public final class ImageEditorKeyboardClick implements View.OnClickListener {

    public final ImageEditorActivity activity;

    public ImageEditorKeyboardClick(ImageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // SHOW_FORCED opens the keyboard even without an implicit request.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(activity.editText, InputMethodManager.SHOW_FORCED);
        // Both panels leave the layout while typing.
        activity.fontListLayout.setVisibility(View.GONE);
        activity.colorListLayout.setVisibility(View.GONE);
    }
}
