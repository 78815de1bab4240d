package app.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;

/**
 * Dialog button listener in {@code ImageSelectActivity}.
 *
 * <p>If the screen was opened from the preview ({@code fromPreview == true}),
 * the result code is set to {@code RESULT_OK} and the activity finishes.
 * Otherwise {@code showInterstitial(false)} is called and the dialog is
 * dismissed.</p>
 */
public final class ImageSelectPortraitClick implements View.OnClickListener {

    public final ImageSelectActivity activity;
    public final Dialog dialog;

    public ImageSelectPortraitClick(ImageSelectActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (!activity.fromPreview) {
            // Passes false to showInterstitial, unlike ImageSelectSquareClick. The dialog is
            // dismissed only on this branch.
            activity.showInterstitial(false);
            dialog.dismiss();
        } else {
            // RESULT_OK is delivered to the starting activity when this one finishes.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
