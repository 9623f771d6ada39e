/*
 * Fills a browser fragment's fields. The dispatching injector, view state holder and view model
 * factory come from the activity component; the message sink and session come from the app
 * component. Each inject builds a new injector and factory but reuses the component's single view
 * state holder.
 */
package inject;

import browser.ui.BrowserFragment;

import dagger.android.AndroidInjector;

import usecase.HolderFactory;

public final class BrowserFragmentInjector
	implements AndroidInjector
{
	public final AppComponent appComponent;
    public final ActivityComponent activityComponent;

    public BrowserFragmentInjector(AppComponent appComponent, ActivityComponent activityComponent) {
        this.appComponent = appComponent;
        this.activityComponent = activityComponent;
    }

    @Override
	public final void inject(Object target) {
        BrowserFragment fragment = (BrowserFragment) target;
        fragment.androidInjector = activityComponent.activityInjectors();
        fragment.viewStateHolder = activityComponent.viewStateHolderProvider.get();
        fragment.messageSink = HolderFactory.create(this.appComponent.context);
        fragment.session = AppComponent.sessionProvider(this.appComponent);
        fragment.viewModelFactory = activityComponent.viewModelFactory();
    }
}
