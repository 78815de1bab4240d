/*
 * Cycles the text alignment of the editor field and a preview label on each click: center (0),
 * then right (1), then left (2), then back to center.
 */
package app.listeners;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorActivity;

public final class TextAlignToggleListener implements View.OnClickListener {
    public final ImageEditorActivity activity;
    /**
     * The label whose gravity is kept equal to the edit field's.
     */
    public final TextView label;

    public TextAlignToggleListener(ImageEditorActivity imageEditorActivity, TextView textView) {
        this.activity = imageEditorActivity;
        this.label = textView;
    }

    @Override
    public final void onClick(View view) {
        // textAlignment holds the alignment now shown, and each branch moves to the next one. A
        // value outside 0 to 2 leaves everything unchanged.
        if (this.activity.textAlignment == 0) {
            this.activity.textAlignment = 1;
            // The icon always shows the alignment being applied.
            this.activity.gravityImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_align_right));
            // The edit field and the preview are always set together.
            this.activity.editText.setGravity(Gravity.RIGHT);
            this.label.setGravity(Gravity.RIGHT);
        } else if (this.activity.textAlignment == 1) {
            this.activity.gravityImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_align_left));
            this.activity.editText.setGravity(Gravity.LEFT);
            this.label.setGravity(Gravity.LEFT);
            this.activity.textAlignment = 2;
        } else if (this.activity.textAlignment == 2) {
            this.activity.textAlignment = 0;
            this.activity.gravityImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_align_center));
            // Center closes the cycle.
            this.activity.editText.setGravity(Gravity.CENTER);
            this.label.setGravity(Gravity.CENTER);
        }
    }
}
