package app.model;

/** A song of the device's MediaStore: display name, file path, duration in ms as text, row id. */
public class MediaItem {
    public String name;
    public String path;
    public String duration;
    public long id;

    public MediaItem(String name, String path, String duration) {
        this.name = name;
        this.path = path;
        this.duration = duration;
    }
}
