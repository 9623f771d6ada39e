/*
 * Sets the five fragment fields shared with the other fragment injectors, then adds the splash
 * fragment's base URL and app spec. The base URL is read from the app component's provider on each
 * inject.
 */
package inject;

import com.zendelio.order.presentation.ui.splash.SplashFragment;

import dagger.android.AndroidInjector;

import usecase.HolderFactory;

public final class SplashFragmentInjector implements AndroidInjector {
    public final AppComponent appComponent;
    public final ActivityComponent activityComponent;

    public SplashFragmentInjector(AppComponent appComponent, ActivityComponent activityComponent) {
        this.appComponent = appComponent;
        this.activityComponent = activityComponent;
    }

    @Override
	public final void inject(Object target) {
        SplashFragment splashFragment = (SplashFragment)target;
        splashFragment.androidInjector = activityComponent.activityInjectors();
        splashFragment.viewStateHolder = activityComponent.viewStateHolderProvider.get();
        // The message sink is created from the app context on every inject rather than held by a
        // component.
        splashFragment.messageSink = HolderFactory.create(appComponent.context);
        splashFragment.session = AppComponent.sessionProvider(appComponent);
        splashFragment.viewModelFactory = activityComponent.viewModelFactory();
        splashFragment.baseUrl = appComponent.baseUrlProvider.get();
        splashFragment.appSpec = appComponent.appSpec;
    }
}
