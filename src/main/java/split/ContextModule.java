package split;

import android.content.Context;

import javax.inject.Provider;

/** Provides the application context to ImageUriFactory's provider form. */
public final class ContextModule implements Provider<Context> {
    private final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    @Override
    public Context get() {
        return context;
    }
}
