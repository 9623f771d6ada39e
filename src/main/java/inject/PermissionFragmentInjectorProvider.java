/*
 * Builds a new PermissionFragmentInjectorFactory on each get from the activity component's app
 * component and its self reference.
 */
package inject;

import javax.inject.Provider;

public final class PermissionFragmentInjectorProvider implements Provider<Object> {
    public final ActivityComponent activityComponent;

    public PermissionFragmentInjectorProvider(ActivityComponent activityComponent) {
        this.activityComponent = activityComponent;
    }

    @Override
    public final Object get() {
        return new PermissionFragmentInjectorFactory(activityComponent.appComponent, activityComponent.self);
    }
}
