/*
 * Turns the text typed in the editor's dialog into a caption view on the drawing frame. A click
 * hides the keyboard and rejects blank input. It then builds a TextView with the activity's
 * current text color, its typeface and the field's alignment, attaches a drag touch handler and
 * adds the view to ImageEditorActivity.drawingFrame. The view is stored as the activity's
 * enteredTextView, which the color and alpha listeners later restyle, and the dialog is dismissed
 * last.
 */
package app.listeners;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Objects;
import java.util.Random;

import app.touch.DragTouchListener;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorListener;

public final class AddTextClickListener implements View.OnClickListener {
    public final ImageEditorActivity activity;

    public AddTextClickListener(ImageEditorActivity imageEditorActivity) {
        this.activity = imageEditorActivity;
    }

    @Override
    public final void onClick(View view) {
        // The keyboard is hidden before validation, so it goes away even when the input is
        // rejected.
        this.activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // This marks blank or whitespace-only input on the field, and such input returns early
        // below.
        if (this.activity.editText.getText().toString().trim().equalsIgnoreCase("")) {
            this.activity.editText.setError("Enter Text");
        }
        String text = this.activity.editText.getText().toString();
        if (text.trim().isEmpty()) {
            Toast.makeText(this.activity, "Please Enter Text", Toast.LENGTH_LONG).show();
            return;
        }
        ImageEditorActivity.DragHandler editorListener = this.activity.editorListener;
        int textColor = this.activity.textColor;
        Typeface typeface = this.activity.typeface;
        // Throws a NullPointerException before any view is created if the activity has no drag
        // handler.
        Objects.requireNonNull(editorListener);
        TextView textView = new TextView(editorListener.owner);
        textView.setOnTouchListener(new DragTouchListener(new ImageEditorListener(editorListener)));
        textView.setText(text);
        textView.setTypeface(typeface);
        textView.setTextColor(textColor);
        textView.setBackgroundColor(editorListener.owner.getResources().getColor(R.color.black));
        textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 20));
        // The caption takes the alignment chosen for the text field.
        textView.setGravity(this.activity.editText.getGravity());
        // A random ID made non-negative: for example -7 becomes -7 - (-14) = 7, while 7 is kept as
        // it is.
        int viewId = new Random().nextInt();
        if (viewId < 0) {
            viewId -= viewId * 2;
        }
        textView.setId(viewId);
        textView.setTextSize(20.0f);
        textView.setPadding(10, 5, 10, 5);
        // Later color and alpha changes act on this view, the most recently added caption.
        editorListener.owner.enteredTextView = textView;
        ImageEditorActivity.drawingFrame.addView(textView);
        this.activity.textDialog.dismiss();
    }
}
