package player;

import android.view.Surface;

/** The calls the renderers make on their video player. */
public interface ActionCallbacks {
    void setLooping(boolean looping);

    void setVolume(float left, float right);

    void start();

    void release();

    void setSurface(Surface surface);

    void prepareAsync();

    interface PreparedListener {
        void onPrepared();
    }

    interface Callback {
        void onComplete();
    }
}
