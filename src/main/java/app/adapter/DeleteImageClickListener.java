/*
 * Deletes an arranged image after the user confirms. A tap opens a dialog. Cancel, the back key or
 * a tap outside closes it and leaves the data unchanged. Yes closes the dialog and lowers the
 * shared minPosition. It then sets the static imagesChanged flag, removes the image at the
 * holder's current position from preferences and rebinds every row.
 */
package app.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import model.ImageItem;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

public final class DeleteImageClickListener implements View.OnClickListener {
    public final ArrangeItemAdapter adapter;
    public final ArrangeItemAdapter.ArrangeViewHolder holder;

    @Override
    public void onClick(View view) {
        // A new dialog is built on every tap, themed with WideDialog and placed over the adapter's
        // context.
        final Dialog dialog = new Dialog(this.adapter.context, R.style.WideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_image);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.dCancel);
        LinearLayout yes = (LinearLayout) dialog.findViewById(R.id.dYes);
        // Dismissing by back or an outside tap never reaches the Yes handler, so nothing is
        // removed.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        cancel.setOnClickListener(new DismissListener(dialog));
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                DeleteImageClickListener deleteImageClickListener = DeleteImageClickListener.this;
                PreferenceManager preferenceManager = deleteImageClickListener.adapter.preferences;
                // Keeps minPosition at the earliest affected position: one before the
                // deleted item, clamped at 0. Deleting position 3 lowers it to at most 2, and
                // deleting 0 gives 0.
                preferenceManager.minPosition = Math.min(preferenceManager.minPosition, Math.max(0, deleteImageClickListener.holder.getAdapterPosition() - 1));
                // The static flag is set before the removal, so any later reader sees that the
                // list was edited.
                PreferenceManager.imagesChanged = true;
                // The position is read again at confirm time, after the dialog was open.
                // getAdapterPosition gives the row's current place, not its place when it was
                // bound. minPosition is computed before this call, from the position the item had
                // before removal.
                deleteImageClickListener.adapter.preferences.removeImage(deleteImageClickListener.holder.getAdapterPosition());
                // A full rebind is needed because every later row moves up by one.
                DeleteImageClickListener.this.adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Reusable click handler that only closes the dialog it was given.
     */
    public static final class DismissListener implements View.OnClickListener {
        public final Dialog dialog;

        public DismissListener(Dialog dialog) {
            this.dialog = dialog;

        }

        @Override
        public void onClick(View view) {
            this.dialog.dismiss();
        }
    }

    public DeleteImageClickListener(ArrangeItemAdapter arrangeImageAdapter, ArrangeItemAdapter.ArrangeViewHolder viewHolder, ImageItem image) {
        this.adapter = arrangeImageAdapter;
        this.holder = viewHolder;
    }
}
