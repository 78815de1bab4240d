/*
 * Deletes a saved video file when the dialog's confirm button is clicked. The path is dropped from
 * the saved-videos adapter, reached through the callback's activity, only if the file is actually
 * removed.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import app.adapter.CreatedVideoAdapter;

import java.io.File;

public final class DeleteItemClickListener implements View.OnClickListener {
    public final SavedVideoCallback callback;
    public final Dialog dialog;
    public final String path;
    public final int position;

    public DeleteItemClickListener(SavedVideoCallback callback, Dialog dialog, String path, int position) {
        this.callback = callback;
        this.dialog = dialog;
        this.path = path;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        File file = new File(path);
        // If the file is missing or the delete fails, the list is not changed and the row stays
        // visible.
        if (file.exists() && file.delete()) {
            CreatedVideoAdapter adapter = callback.activity.adapter;
            adapter.paths.remove(position);
            adapter.notifyItemRemoved(position);
            // Rows after the removed one move up by one, so positions from here to the end are
            // rebound.
            adapter.notifyItemRangeChanged(position, adapter.paths.size());
            callback.activity.adapter.notifyDataSetChanged();
        }
        dialog.dismiss();
    }
}
