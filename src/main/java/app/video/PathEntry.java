/*
 * Pairs a file path with a ready flag that starts out true.
 */
package app.video;

public final class PathEntry {
    public String path;
    public boolean ready;

    public PathEntry(String path) {
        this.path = path;
        this.ready = true;
    }
}
