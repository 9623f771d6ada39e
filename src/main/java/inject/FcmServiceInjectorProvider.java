/*
 * Returns a new FcmServiceInjectorFactory on every get, built from the app component's self
 * reference.
 */
package inject;

import javax.inject.Provider;

public final class FcmServiceInjectorProvider implements Provider<Object> {
        public final AppComponent appComponent;

        @Override
        public final Object get() {
            return new FcmServiceInjectorFactory(this.appComponent.self);
        }

        public FcmServiceInjectorProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }
    }
