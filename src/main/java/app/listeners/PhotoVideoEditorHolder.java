package app.listeners;

import app.adapter.FreeThemeAdapter;
import photo.video.maker.slideshow.photovideomaker.ui.PhotoVideoEditorActivity;

/**
 * {@code FreeThemeAdapter.FreeThemeListener} that holds a reference to
 * the {@code PhotoVideoEditorActivity}.
 */
public final class PhotoVideoEditorHolder implements FreeThemeAdapter.FreeThemeListener {
    /**
     * No listener methods are overridden here. Only the activity reference is stored.
     */
    public final PhotoVideoEditorActivity activity;

    public PhotoVideoEditorHolder(PhotoVideoEditorActivity activity) {
        this.activity = activity;
    }
}
