/*
 * Click handler for the image editor's text tools. It shows the font list, hides the color list
 * and closes the soft keyboard bound to the edit text's window.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorActivity;

public class EditorHideKeyboardClickListener implements android.view.View.OnClickListener {
    @Override
    public void onClick(View view) {
        activity.fontListLayout.setVisibility(View.VISIBLE);
        // Changing both lists together leaves only the font options visible.
        activity.colorListLayout.setVisibility(View.GONE);
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.editText.getWindowToken(), 0);
    }

    private final ImageEditorActivity activity;

    public EditorHideKeyboardClickListener(ImageEditorActivity activityInstance) {
        this.activity = activityInstance;
    }
}
