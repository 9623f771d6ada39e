/*
 * Returns a new WebViewFragmentInjector on each create, bound to both components; a target of
 * another class throws ClassCastException before one is made.
 */
package inject;

import dagger.android.AndroidInjector;

import app.webview.WebViewFragment;

public final class WebViewFragmentInjectorFactory
	implements AndroidInjector.Factory
{
	public final AppComponent appComponent;
    public final ActivityComponent activityComponent;

    public WebViewFragmentInjectorFactory(AppComponent appComponent, ActivityComponent activityComponent) {
        this.appComponent = appComponent;
        this.activityComponent = activityComponent;
    }

    @Override
	public final AndroidInjector create(Object target) {
        // fails on a null target
        ((WebViewFragment)target).getClass();
        return new WebViewFragmentInjector(this.appComponent, this.activityComponent);
    }
}
