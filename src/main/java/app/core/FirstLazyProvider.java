package app.core;

import android.content.Context;

import javax.inject.Provider;

/** One of the four providers of SharedComponents' component graph, built from the application context and settings. */
final class FirstLazyProvider implements Provider<Object> {
    private final Context context;
    private final SettingsSource settings;

    FirstLazyProvider(Context context, SettingsSource settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override
    public Object get() {
        return context;
    }
}
