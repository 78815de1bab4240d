package app.video;

public final class PathEntry {
    public String path;
    public boolean ready;

    public PathEntry(String s) {
        this.path = s;
        // Entries are ready as soon as they are created with a path.
        this.ready = true;
    }
}
