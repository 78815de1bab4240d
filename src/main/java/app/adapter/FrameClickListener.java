/*
 * Handles a tap on a frame thumbnail in the photo-video editor. It first copies the tapped frame's
 * asset into tempFrame.png under the temp image directory. It then marks the row as selected,
 * rebinds the list and updates the editor activity. Position 0 clears the frame image, and any
 * other position either shows a frame that is ready or starts a download task for it. A failed
 * copy only shows a short toast, and the selection and editor updates still run.
 */
package app.adapter;

import android.content.res.AssetManager;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.media.StorageDirs;
import app.video.FrameDownloadTask;
import app.video.PathEntry;
import photo.video.maker.slideshow.photovideomaker.ui.PhotoVideoEditorActivity;

public final class FrameClickListener implements View.OnClickListener {
    public final FrameAdapter adapter;
    public final int position;

    public FrameClickListener(FrameAdapter parent, int index) {
        this.adapter = parent;
        this.position = index;
    }

    @Override
    public void onClick(View v) {
        String url = adapter.items.get(position).path;
        // Each tap writes to the same file, so it holds only the most recently tapped frame.
        String savePath = new File(StorageDirs.tempImageDir.getAbsolutePath() + "/tempFrame.png").getAbsolutePath();
        AssetManager assetManager = adapter.context.getAssets();
        try {
            // Strip the asset URL prefix to get the asset-relative path
            String assetPath = url.substring(22);
            InputStream istr = assetManager.open(assetPath);
            adapter.context.getPackageName();
            OutputStream ostr = new FileOutputStream(new File(savePath));
            // Copies in 1 KB chunks until read returns -1 at the end of the stream, then closes
            // both streams.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = istr.read(buffer);
                if (read != -1) {
                    ostr.write(buffer, 0, read);
                } else {
                    istr.close();
                    ostr.flush();
                    ostr.close();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
            Toast.makeText(adapter.context, "NOT SAVE", Toast.LENGTH_SHORT).show();
        }
        adapter.selectedIndex = position;
        adapter.notifyDataSetChanged();

        // The adapter's context is cast to the editor activity, so this listener works only when
        // the adapter was built with that activity.
        PhotoVideoEditorActivity activity = (PhotoVideoEditorActivity) adapter.context;
        activity.frameNumber = position;
        // frameChanged is reset to FALSE on every tap, whichever branch follows.
        activity.frameChanged = Boolean.FALSE;
        if (position == 0) {
            activity.frameImageView.setImageBitmap(null);
        } else {
            // Indexes activity.frameItems with the adapter position, so that list must line up with
            // adapter.items.
            PathEntry entry = activity.frameItems.get(position);
            activity.framePath = entry.path;
            if (entry.ready) {
                Glide.with(activity.context).load(entry.path).into(activity.frameImageView);
                StorageDirs.prepareFile(StorageDirs.frameFile);
            } else {
                // Drops "/thumb.png" to get the frame's folder path, so "x/frame5/thumb.png"
                // becomes "x/frame5", and hands that to the download task.
                new FrameDownloadTask(activity, entry.path.replace("/thumb.png", "")).execute(new Void[0]);
            }
        }
    }
}
