/*
 * Gives browser activities an injector that sets nothing; the constructor does not keep the app
 * component, and create checks only the target's class.
 */
package inject;

import com.zendelio.order.presentation.ui.browser.BrowserActivity;

import dagger.android.AndroidInjector;


public final class BrowserActivityInjectorFactory implements AndroidInjector.Factory {
    public BrowserActivityInjectorFactory(AppComponent appComponent) {
    }

    @Override
	public final AndroidInjector create(Object target) {
        // fails on a null target
        ((BrowserActivity)target).getClass();
        return value -> { };
    }
}
