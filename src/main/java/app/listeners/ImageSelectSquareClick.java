package app.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;

/**
 * Dialog button listener in {@code ImageSelectActivity}.
 *
 * <p>If the screen was not opened from the preview ({@code fromPreview == false}),
 * it calls {@code showInterstitial(true)} and dismisses the dialog. Otherwise the
 * result code is set to {@code RESULT_OK} and the activity is finished.</p>
 */
public final class ImageSelectSquareClick implements View.OnClickListener {

    public final ImageSelectActivity activity;
    public final Dialog dialog;

    public ImageSelectSquareClick(ImageSelectActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (!activity.fromPreview) {
            // The only difference from ImageSelectPortraitClick is the true passed to
            // showInterstitial.
            activity.showInterstitial(true);
            dialog.dismiss();
        } else {
            // The dialog is not dismissed on this branch because the activity finishes.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
