/*
 * On each click, builds a fresh untitled dialog from dialog_video_size and wires its two layouts
 * to the square and portrait handlers, giving each the activity and the dialog.
 */
package listeners;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import app.listeners.ImageSelectPortraitClick;
import app.listeners.ImageSelectSquareClick;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.ImageSelectActivity;

/**
 * Done on the image picker: asks for a square or a portrait video.
 */
public final class ImageSelectDoneClickListener implements View.OnClickListener {
    /**
     * The picker activity, passed on to both choice handlers.
     */
    public final ImageSelectActivity activity;

    public ImageSelectDoneClickListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Dialog dialog = new Dialog(activity, R.style.WideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_video_size);
        // The window background is made transparent so only the layout's own drawing shows around
        // the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.dSquareLayout).setOnClickListener(new ImageSelectSquareClick(activity, dialog));
        dialog.findViewById(R.id.dPortraitLayout).setOnClickListener(new ImageSelectPortraitClick(activity, dialog));
        dialog.show();
    }
}
