package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** Shows a frame picture in a dialog as soon as it is made. */
public class FramePreviewDialog extends Dialog {

    public FramePreviewDialog(Context context, Bitmap bitmap) {
        super(context);
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        setContentView(imageView);
        setCanceledOnTouchOutside(true);
        show();
    }
}
