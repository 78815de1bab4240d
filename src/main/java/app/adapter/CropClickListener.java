/*
 * On a crop tap, writes the row position and a new output path onto the hosting
 * ArrangeImagePhotoVideoActivity. It makes sure the edit temp folder exists, then starts
 * ImageEditorActivity for a result with request code 99. The source path, the square flag and the
 * output path go to the editor as extras. Both values are set on the activity before the launch,
 * so they are already in place when the result for code 99 comes back.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import java.io.File;

import model.ImageItem;
import photo.video.maker.slideshow.photovideomaker.ui.ArrangeImagePhotoVideoActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorActivity;

import app.media.DeviceUtils;
import app.media.StorageDirs;

public final class CropClickListener implements View.OnClickListener {
    public final ArrangeItemAdapter adapter;
    public final ArrangeItemAdapter.ArrangeViewHolder holder;
    public final ImageItem photo;

    @Override
    public void onClick(View view) {
        // The cast requires the adapter's context to be that activity; any other host throws
        // ClassCastException.
        ArrangeImagePhotoVideoActivity activity = (ArrangeImagePhotoVideoActivity) this.adapter.context;
        activity.editPosition = this.holder.getAdapterPosition();
        String imagePath = this.photo.path;
        // A millisecond timestamp gives each tap its own file name, in the form crop_<millis>.jpg
        // inside the temp folder.
        String outputPath = StorageDirs.editTempDir.getAbsolutePath() + "/crop_" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(activity, ImageEditorActivity.class);
        intent.putExtra("imguri", imagePath);
        intent.putExtra("isSquare", DeviceUtils.isSquare);
        File file = StorageDirs.editTempDir;
        // The folder is created before the editor is launched, so the output path points into an
        // existing directory.
        if (!file.exists()) {
            file.mkdirs();
        }
        intent.putExtra("output", outputPath);
        activity.editOutput = outputPath;
        activity.startActivityForResult(intent, 99);
    }

    public CropClickListener(ArrangeItemAdapter arrangeAdapter, ArrangeItemAdapter.ArrangeViewHolder viewHolder, ImageItem image) {
        this.adapter = arrangeAdapter;
        this.holder = viewHolder;
        this.photo = image;
    }
}
