/*
 * Gives web view activities an injector that sets nothing; the app component argument is not kept,
 * and create checks only the target's class.
 */
package inject;

import com.zendelio.order.presentation.ui.webview.WebViewActivity;

import dagger.android.AndroidInjector;


public final class WebViewActivityInjectorFactory implements AndroidInjector.Factory {

    public WebViewActivityInjectorFactory(AppComponent appComponent) {
    }

    @Override
	public final AndroidInjector create(Object target) {
        // fails on a null target
        ((WebViewActivity)target).getClass();
        return value -> { };
    }
}
