/*
 * Builds a new SplashFragmentInjectorFactory on each get from the activity component's app
 * component and its self reference.
 */
package inject;

import javax.inject.Provider;

public final class SplashFragmentInjectorProvider implements Provider<Object> {
    public final ActivityComponent activityComponent;

    public SplashFragmentInjectorProvider(ActivityComponent activityComponent) {
        this.activityComponent = activityComponent;
    }

    @Override
    public final Object get() {
        return new SplashFragmentInjectorFactory(activityComponent.appComponent, activityComponent.self);
    }
}
