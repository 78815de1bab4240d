package app.model;

/** Told by the music list when a row was tapped and its player prepared. */
public interface PlaybackCallback {
    void onMusicSelected();
}
