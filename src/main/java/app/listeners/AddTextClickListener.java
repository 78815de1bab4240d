package app.listeners;

import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Objects;
import java.util.Random;

import app.touch.DragTouchListener;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorListener;

/**
 * Adds the typed text to the drawing frame as a new draggable TextView.
 */
public final class AddTextClickListener implements View.OnClickListener {
    public final ImageEditorActivity activity;

    public AddTextClickListener(ImageEditorActivity imageEditorActivity) {
        this.activity = imageEditorActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // This marks blank or whitespace-only input on the field, and such input returns early
        // below.
        if (this.activity.editText.getText().toString().trim().equalsIgnoreCase("")) {
            this.activity.editText.setError("Enter Text");
        }
        String obj = this.activity.editText.getText().toString();
        if (obj.trim().isEmpty()) {
            Toast.makeText(this.activity, "Please Enter Text", 1).show();
            return;
        }
        ImageEditorActivity.DragHandler imageEditorListener = this.activity.editorListener;
        int textColor = this.activity.textColor;
        Typeface typeface = this.activity.typeface;
        // The new view is built on the listener's owner activity, so the listener must be present.
        Objects.requireNonNull(imageEditorListener);
        TextView textView = new TextView(imageEditorListener.owner);
        textView.setOnTouchListener(new DragTouchListener(new ImageEditorListener(imageEditorListener)));
        textView.setText(obj);
        textView.setTypeface(typeface);
        textView.setTextColor(textColor);
        textView.setBackgroundColor(imageEditorListener.owner.getResources().getColor(R.color.black));
        // The view fills the frame's width and wraps its height.
        textView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2, 20));
        // The caption takes the alignment chosen for the text field.
        textView.setGravity(this.activity.editText.getGravity());
        int nextInt = new Random().nextInt();
        // Turns a negative random value into its positive, e.g. -7 becomes 7, before it is used as
        // the view id.
        if (nextInt < 0) {
            nextInt -= nextInt * 2;
        }
        textView.setId(nextInt);
        textView.setTextSize(20.0f);
        textView.setPadding(10, 5, 10, 5);
        // Recording the newest view here makes the color and alpha listeners act on it.
        imageEditorListener.owner.enteredTextView = textView;
        ImageEditorActivity.drawingFrame.addView(textView);
        // The dialog is dismissed only after the view has been added, so an empty input keeps it
        // open.
        this.activity.textDialog.dismiss();
    }
}
