package app.listeners;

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
        // The string is Context.INPUT_METHOD_SERVICE. Flag 2 is SHOW_FORCED, so the keyboard opens
        // even without an implicit request.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
        inputMethodManager.showSoftInput(activity.editText, 2);
        // Both panels leave the layout while typing.
        activity.fontListLayout.setVisibility(View.GONE);
        activity.colorListLayout.setVisibility(View.GONE);
    }
}
