/*
 * Extends RenderHost with an Android context, a video render session and a way to request layout.
 */
package photo.video.maker.slideshow.photovideomaker.eutils;

import android.content.Context;

import app.render.VideoRenderSession;

import gl.RenderHost;

public interface RenderPipelineHost extends RenderHost {
    Context getContext();

    VideoRenderSession getRenderPipeline();

    void requestLayout();
}
