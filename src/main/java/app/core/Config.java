package app.core;

/** The configuration of SharedComponents' component graph. */
public interface Config {
}
