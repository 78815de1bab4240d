package text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One text sticker: the text box with a close handle at its top-left corner and a resize handle
 * at its bottom-right corner. The views are built by the screen that shows the sticker.
 */
public class TextPreviewHolder extends FrameLayout {
    public static StickerTextView textView;
    public static ImageView resizeIcon;
    public static ImageView closeIcon;

    public Context context;
    public TextEditorListener listener;
    public String text = "";

    public TextPreviewHolder(Context context) {
        super(context);
        this.context = context;
        this.listener = (TextEditorListener) context;
    }

    public void updateText(String text) {
        textView.setText(text);
        updateControls();
    }

    // Sizes the box to the text at the handle size: one handle high per line, one handle wider.
    public void setInitParams(String text) {
        this.text = text;
        int handle = resizeIcon.getLayoutParams().width;
        Paint paint = new Paint(textView.getPaint());
        paint.setTextSize(handle);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textView.getLayoutParams();
        lp.width = (int) paint.measureText(text) + handle;
        lp.height = handle * 2;
        textView.setLayoutParams(lp);
        updateControls();
    }

    public void updateControls() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textView.getLayoutParams();
        FrameLayout.LayoutParams closeLP = (FrameLayout.LayoutParams) closeIcon.getLayoutParams();
        closeLP.leftMargin = lp.leftMargin - closeLP.width / 2;
        closeLP.topMargin = lp.topMargin - closeLP.height / 2;
        closeIcon.setLayoutParams(closeLP);
        FrameLayout.LayoutParams resizeLP = (FrameLayout.LayoutParams) resizeIcon.getLayoutParams();
        resizeLP.leftMargin = lp.leftMargin + lp.width - resizeLP.width / 2;
        resizeLP.topMargin = lp.topMargin + lp.height - resizeLP.height / 2;
        resizeIcon.setLayoutParams(resizeLP);
    }

    public void setLayoutParmasExistView(FrameLayout.LayoutParams layoutParams) {
        textView.setLayoutParams(layoutParams);
        updateControls();
    }

    public void refresh() {
        textView.requestLayout();
        updateControls();
    }

    // Ends editing: the handles and the box border are hidden, the text stays.
    public void commit() {
        resizeIcon.setVisibility(View.GONE);
        closeIcon.setVisibility(View.GONE);
        textView.setBackgroundColor(Color.TRANSPARENT);
    }
}
