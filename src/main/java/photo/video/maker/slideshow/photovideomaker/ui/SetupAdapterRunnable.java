package photo.video.maker.slideshow.photovideomaker.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.FrameAdapter;

public final class SetupAdapterRunnable implements Runnable {

    public final PhotoVideoEditorActivity.FrameLoadTask owner;

    public SetupAdapterRunnable(PhotoVideoEditorActivity.FrameLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PhotoVideoEditorActivity activity = this.owner.activity;
        // The adapter is set before the layout manager. The list shows nothing until the manager
        // is attached below.
        activity.frameRecycler.setAdapter(new FrameAdapter(activity.frameItems, activity.context, activity.isSquare, new FrameAdapter.FrameCallback() {

        }));
        this.owner.activity.frameRecycler.setLayoutManager(new LinearLayoutManager(this.owner.activity.context, LinearLayoutManager.HORIZONTAL, false));
    }

}
