/*
 * Returns a new WebViewActivityInjectorFactory on every get, passing the app component's self
 * reference.
 */
package inject;

import javax.inject.Provider;

public final class WebViewActivityInjectorProvider implements Provider<Object> {
	public final AppComponent appComponent;

    @Override
    public final Object get() {
        return new WebViewActivityInjectorFactory(this.appComponent.self);
    }

    public WebViewActivityInjectorProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }
}
