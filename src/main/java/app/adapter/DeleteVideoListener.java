/*
 * Shows a confirmation dialog before a saved video is deleted, with one listener per list row. On
 * click it resolves the row's path from the adapter and builds a borderless dialog from the delete
 * layout. Its cancel row dismisses the dialog, and its confirm row goes to a
 * DeleteItemClickListener that gets the callback, the dialog, the absolute path and the row
 * position.
 */
package app.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import java.io.File;

import photo.video.maker.slideshow.photovideomaker.R;

import app.listeners.DeleteItemClickListener;
import app.listeners.DismissDialogClickListener;
import app.listeners.SavedVideoCallback;

public final class DeleteVideoListener implements View.OnClickListener {
    public final CreatedVideoAdapter adapter;
    /**
     * Index into the adapter's paths, fixed when the row is bound; it must still be valid when the
     * click happens, or paths.get throws IndexOutOfBoundsException.
     */
    public final int position;

    public DeleteVideoListener(CreatedVideoAdapter createdVideoAdapter, int position) {
        this.adapter = createdVideoAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        SavedVideoCallback callback = (SavedVideoCallback) this.adapter.listener;
        File file = new File(this.adapter.paths.get(this.position));
        Dialog dialog = new Dialog(callback.activity, R.style.WideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_video);
        // Fully transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout cancelButton = (LinearLayout) dialog.findViewById(R.id.dCancel);
        LinearLayout confirmButton = (LinearLayout) dialog.findViewById(R.id.dYes);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        cancelButton.setOnClickListener(new DismissDialogClickListener(dialog));
        String absolutePath = file.getAbsolutePath();
        confirmButton.setOnClickListener(new DeleteItemClickListener(callback, dialog, absolutePath, position));
    }
}
