package photo.video.maker.slideshow.photovideomaker.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.EffectAdapter;

public final class SetupLayoutRunnable implements Runnable {

    public final ImageEditorActivity.EffectLoadTask owner;

    public SetupLayoutRunnable(ImageEditorActivity.EffectLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        EffectAdapter adapter = new EffectAdapter(this.owner.activity.effectProcessor, this.owner.activity, this.owner.activity);
        // The effects scroll sideways. The activity is passed both as context and as the adapter's
        // third argument.
        this.owner.activity.effectRecyclerView.setLayoutManager(new LinearLayoutManager(this.owner.activity, LinearLayoutManager.HORIZONTAL, false));
        this.owner.activity.effectRecyclerView.setAdapter(adapter);
    }

}
