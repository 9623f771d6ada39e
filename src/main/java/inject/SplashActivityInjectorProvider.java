/*
 * Returns a new SplashActivityInjectorFactory on every get, passing the app component's self
 * reference.
 */
package inject;

import javax.inject.Provider;

public final class SplashActivityInjectorProvider implements Provider<Object> {
	
	public final AppComponent appComponent;
	
	@Override 
    public final Object get() {
        return new SplashActivityInjectorFactory(this.appComponent.self);
    }
	
	public SplashActivityInjectorProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }
}
