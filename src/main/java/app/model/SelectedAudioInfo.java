package app.model;

/** The audio track chosen for the slideshow: file path and length in ms. */
public class SelectedAudioInfo {
    public String path;
    public int durationMs;
}
