/*
 * Opens the duration picker for the photo video editor. Playback is stopped first, then a dialog
 * lists the editor's duration labels through a DurationAdapter that is given the current
 * loopCount. Cancelling goes to EditorDialogCancelListener, and picking a row goes to
 * DurationItemClickListener, which applies the duration and dismisses the dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ListView;

import app.adapter.DurationAdapter;
import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.PhotoVideoEditorActivity;

public class EditorDurationClickListener implements android.view.View.OnClickListener {
    private final PhotoVideoEditorActivity activity;

    public EditorDurationClickListener(PhotoVideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        // Stopping here means the preview is not running while the picker is open.
        activity.stopPlayback();
        Dialog dialog = new Dialog(activity, R.style.WideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_duration);
        // A transparent window background lets the dialog layout's own background show without the
        // default window frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ListView listView = dialog.findViewById(R.id.dDurationListView);
        listView.setAdapter(new DurationAdapter(activity, activity.durationLabels, activity.loopCount));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle("ListView");
        dialog.show();

        dialog.setOnCancelListener(new EditorDialogCancelListener(activity));

        listView.setOnItemClickListener(new DurationItemClickListener(activity, dialog));
    }
}
