/*
 * Returns a new SplashFragmentInjector on each create, bound to the app and activity components
 * given to this factory; a target of another class throws ClassCastException at the cast.
 */
package inject;

import com.zendelio.order.presentation.ui.splash.SplashFragment;

import dagger.android.AndroidInjector;

public final class SplashFragmentInjectorFactory
	implements AndroidInjector.Factory
{
	public final AppComponent appComponent;

    public final ActivityComponent activityComponent;

    public SplashFragmentInjectorFactory(AppComponent appComponent, ActivityComponent activityComponent) {
        this.appComponent = appComponent;
        this.activityComponent = activityComponent;
    }

    @Override
	public final AndroidInjector create(Object target) {
        // fails on a null target
        ((SplashFragment)target).getClass();
        return new SplashFragmentInjector(this.appComponent, this.activityComponent);
    }
}
