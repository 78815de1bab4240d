/*
 * Click listener that dismisses the dialog it was built with; FrontActivity's exit dialog uses it
 * for its cancel button.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
