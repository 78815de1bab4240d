package app.listeners;

import android.view.View;
import android.widget.TextView;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorActivity;

/**
 * Cycles the text alignment on each tap and keeps the edit field, the preview view and the toggle
 * icon in step.
 */
public final class TextAlignToggleListener implements View.OnClickListener {
    public final ImageEditorActivity activity;
    public final TextView label;

    public TextAlignToggleListener(ImageEditorActivity imageEditorActivity, TextView textView) {
        this.activity = imageEditorActivity;
        this.label = textView;
    }

    @Override
    public final void onClick(View view) {
        // State order is 0 (center) to 1 (right) to 2 (left) and back to 0. Any other value leaves
        // everything unchanged.
        if (this.activity.textAlignment == 0) {
            this.activity.textAlignment = 1;
            this.activity.gravityImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_align_right));
            // Gravity 5 is RIGHT; the edit field and the preview are always set together.
            this.activity.editText.setGravity(5);
            this.label.setGravity(5);
        } else if (this.activity.textAlignment == 1) {
            this.activity.gravityImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_align_left));
            // Gravity 3 is LEFT.
            this.activity.editText.setGravity(3);
            this.label.setGravity(3);
            this.activity.textAlignment = 2;
        } else if (this.activity.textAlignment == 2) {
            this.activity.textAlignment = 0;
            this.activity.gravityImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_align_center));
            // Gravity 17 is CENTER, which closes the cycle.
            this.activity.editText.setGravity(17);
            this.label.setGravity(17);
        }
    }
}
