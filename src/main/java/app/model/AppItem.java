package app.model;

/** One app of the promoted-apps list that the splash screen fetches. */
public class AppItem {
    public String name;
    public String icon;
    public String link;
    public String description;
}
