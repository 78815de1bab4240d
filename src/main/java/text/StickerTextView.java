package text;

import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The sticker's text. Its text size shrinks to fit the box it is given, so the 1080 px start size
 * only caps it.
 */
public class StickerTextView extends AppCompatTextView {
    public TextEditorListener listener;

    public StickerTextView(Context context, TextEditorListener listener) {
        super(context);
        this.listener = listener;
        setAutoSizeTextTypeUniformWithConfiguration(1, 1080, 1, TypedValue.COMPLEX_UNIT_PX);
    }
}
