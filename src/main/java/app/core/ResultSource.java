package app.core;

/** The result source of SharedComponents' component graph. */
public interface ResultSource {
}
