package text;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Callbacks of the text sticker, its holder and its touch listeners to the screen that shows
 * them. The image editor and the text screen each leave one of the last two methods unused.
 */
public interface TextEditorListener {
    void onTapListener(View view);

    void onEditorDismissed();

    void setCurrentEditor(TextPreviewHolder holder);

    void updateTextLayout(FrameLayout.LayoutParams layoutParams);

    void applyEditorText();

    void removeTextEditor();

    default void releaseTextEditor() {
    }

    default void commitEditor() {
    }
}
