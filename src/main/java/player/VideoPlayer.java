package player;

import android.media.MediaPlayer;

/** The renderer's video player: a MediaPlayer. */
public class VideoPlayer extends MediaPlayer implements ActionCallbacks {
}
