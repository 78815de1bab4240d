/*
 * Closes the given dialog on any click; which view was clicked does not matter.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
