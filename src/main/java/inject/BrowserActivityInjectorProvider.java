/*
 * Returns a new BrowserActivityInjectorFactory on every get, built from the app component's self
 * reference.
 */
package inject;

import javax.inject.Provider;

public final class BrowserActivityInjectorProvider implements Provider<Object> {
        public final AppComponent appComponent;

        @Override
        public final Object get() {
            return new BrowserActivityInjectorFactory(this.appComponent.self);
        }

        public BrowserActivityInjectorProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }
    }
