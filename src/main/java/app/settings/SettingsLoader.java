/*
 * Holds the SharedPreferences it was given, and load is a static factory that does the same as the
 * constructor.
 */
package app.settings;

import android.content.SharedPreferences;

/** The song editor's own preferences. */
public class SettingsLoader {
    public final SharedPreferences prefs;

    public SettingsLoader(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SettingsLoader load(SharedPreferences prefs) {
        return new SettingsLoader(prefs);
    }
}
