/*
 * Returns a new BrowserFragmentInjector bound to both components on each create call; a target of
 * another class throws ClassCastException before one is made.
 */
package inject;

import browser.ui.BrowserFragment;

import dagger.android.AndroidInjector;

public final class BrowserFragmentInjectorFactory
	implements AndroidInjector.Factory
{
	public final AppComponent appComponent;

    public final ActivityComponent activityComponent;

    public BrowserFragmentInjectorFactory(AppComponent appComponent, ActivityComponent activityComponent) {
        this.appComponent = appComponent;
        this.activityComponent = activityComponent;
    }

    @Override
	public final AndroidInjector create(Object target) {
        // fails on a null target
        ((BrowserFragment)target).getClass();
        return new BrowserFragmentInjector(this.appComponent, this.activityComponent);
    }
}
