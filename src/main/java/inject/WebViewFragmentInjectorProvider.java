/*
 * Builds a new WebViewFragmentInjectorFactory on each get from the activity component's app
 * component and its self reference.
 */
package inject;

import javax.inject.Provider;

public final class WebViewFragmentInjectorProvider implements Provider<Object> {
    public final ActivityComponent activityComponent;

    public WebViewFragmentInjectorProvider(ActivityComponent activityComponent) {
        this.activityComponent = activityComponent;
    }

    @Override
    public final Object get() {
        return new WebViewFragmentInjectorFactory(activityComponent.appComponent, activityComponent.self);
    }
}
