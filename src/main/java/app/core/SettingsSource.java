package app.core;

/** Settings handed to SharedComponents' component graph (a library internal with no public equivalent). */
public interface SettingsSource {
}
