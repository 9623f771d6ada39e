/*
 * Gives a new BrowserFragmentInjectorFactory on every get, built from the activity component's app
 * component and its self reference.
 */
package inject;

import javax.inject.Provider;

public final class BrowserFragmentInjectorProvider implements Provider<Object> {
    public final ActivityComponent activityComponent;

    public BrowserFragmentInjectorProvider(ActivityComponent activityComponent) {
        this.activityComponent = activityComponent;
    }

    @Override
    public final Object get() {
        return new BrowserFragmentInjectorFactory(activityComponent.appComponent, activityComponent.self);
    }
}
