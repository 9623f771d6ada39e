package callbacks;

import dagger.android.DispatchingAndroidInjector;

/**
 * Single-method source of a DispatchingInjector, so it can be a lambda target.
 */
public interface Provider {
    DispatchingAndroidInjector provide();
}
