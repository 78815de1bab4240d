package app.adapter;

import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.ImageEditorActivity;

/**
 * Handles a tap on an effect thumbnail. It stores the position on the editor activity and then
 * starts PreviewLoadTask.
 */
public final class EffectClickListener implements View.OnClickListener {
    public final EffectAdapter adapter;
	public final int position;

	public EffectClickListener(EffectAdapter adapter, int index) {
	    this.adapter = adapter;
		this.position = index;
	}

    @Override
    public void onClick(View v) {
        adapter.notifyDataSetChanged();
        // The callback is the editor activity itself
        ImageEditorActivity activity = (ImageEditorActivity) adapter.callback;
        activity.effectIndex = position;
        // effectIndex is assigned before the task is started.
        activity.new PreviewLoadTask().execute(new Void[0]);
    }
}
