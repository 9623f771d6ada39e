/*
 * Sets the five shared fields on a web view fragment. The dispatching injector, view state holder
 * and view model factory come from the activity component; the message sink and session come from
 * the app component. Unlike the splash injector, it sets no extra fields.
 */
package inject;

import dagger.android.AndroidInjector;

import usecase.HolderFactory;

import app.webview.WebViewFragment;

public final class WebViewFragmentInjector
	implements AndroidInjector
{
	public final AppComponent appComponent;
    public final ActivityComponent activityComponent;

    public WebViewFragmentInjector(AppComponent appComponent, ActivityComponent activityComponent) {
        this.appComponent = appComponent;
        this.activityComponent = activityComponent;
    }

    @Override
	public final void inject(Object target) {
        WebViewFragment webViewFragment = (WebViewFragment)target;
        webViewFragment.androidInjector = activityComponent.activityInjectors();
        webViewFragment.viewStateHolder = activityComponent.viewStateHolderProvider.get();
        webViewFragment.messageSink = HolderFactory.create(this.appComponent.context);
        webViewFragment.session = AppComponent.sessionProvider(this.appComponent);
        webViewFragment.viewModelFactory = activityComponent.viewModelFactory();
    }
}
