/*
 * Applies a tapped overlay in the video editor. It shows the drawable in the editor's frame view,
 * stores its id in preferences and refreshes the old and new rows. For any id other than -1, it
 * also writes a center-cropped PNG at the video's width and height to frameFile. Tapping the
 * overlay already stored returns early, with no view or file change.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import app.media.BitmapUtils;
import app.media.StorageDirs;
import photo.video.maker.slideshow.photovideomaker.ui.VideoEditActivity;
import photo.video.maker.slideshow.photovideomaker.utils.PreferenceManager;

public final class OverlayClickListener implements View.OnClickListener {

	public final OverlayAdapter adapter;
	public final int position;
	public final int resourceId;

	public OverlayClickListener(OverlayAdapter adapter, int index, int id) {
	    this.adapter = adapter;
		this.position = index;
		this.resourceId = id;
	}

	@Override
    public void onClick(View v) {
        // Set before the early return, so a repeat tap on the current overlay still moves
        // selectedIndex, but without a rebind.
        adapter.selectedIndex = position;

		VideoEditActivity activity = adapter.activity;
		if (resourceId == activity.preferences.overlayResId) return;

        // -1 is the no-overlay entry. The drawable is cleared and the id is stored, but frameFile
        // is not touched.
        if (resourceId == -1) {
            activity.frameView.setImageDrawable(null);
        } else {
            activity.frameView.setImageResource(resourceId);
        }

		activity.preferences.overlayResId = resourceId;

		// Rebinds only two rows. For example, moving from row 2 to row 5 redraws row 2 without its
		// highlight and row 5 with it.
		adapter.notifyItemChanged(adapter.previousIndex);
		adapter.notifyItemChanged(position);
		adapter.previousIndex = position;
		if (resourceId != -1) {
			File overlayFile = StorageDirs.frameFile;
			// The old file is removed first, so if decoding or writing fails below, no overlay
			// file remains.
			StorageDirs.deleteIfExists(overlayFile);

			try {
				Bitmap inputBitmap = BitmapFactory.decodeResource(
						adapter.activity.getResources(), resourceId);
				Bitmap result = BitmapUtils.centerCrop(inputBitmap, PreferenceManager.videoWidth, PreferenceManager.videoHeight);

				FileOutputStream outputStream = new FileOutputStream(overlayFile);
				// PNG is lossless, so the quality value of 100 has no effect.
				result.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				outputStream.flush();
				outputStream.close();

				result.recycle();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

}
