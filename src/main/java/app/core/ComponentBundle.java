package app.core;

import dagger.Lazy;

/** What SharedComponents' provider builds: the result source, the configuration and two lazy parts. */
public final class ComponentBundle {
    public final ResultSource resultSource;
    public final Config config;
    public final Lazy first;
    public final Lazy second;

    public ComponentBundle(ResultSource resultSource, Config config, Lazy first, Lazy second) {
        this.resultSource = resultSource;
        this.config = config;
        this.first = first;
        this.second = second;
    }
}
