/*
 * Gives splash activities an injector that sets nothing; the app component argument is ignored and
 * only the target's class is checked.
 */
package inject;

import com.zendelio.order.presentation.ui.splash.SplashActivity;

import dagger.android.AndroidInjector;

public final class SplashActivityInjectorFactory implements AndroidInjector.Factory {
    public SplashActivityInjectorFactory(AppComponent appComponent) {
    }

    @Override
	public final AndroidInjector create(Object target) {
        // fails on a null target
        ((SplashActivity)target).getClass();
        return value -> { };
    }
}
