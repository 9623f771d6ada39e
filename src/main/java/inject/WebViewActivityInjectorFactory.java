package inject;

import com.zendelio.order.presentation.ui.webview.WebViewActivity;

import callbacks.Consumer;


public final class WebViewActivityInjectorFactory implements Consumer.ConsumerFactory {

    /**
     * The app component is not kept.
     */
    public WebViewActivityInjectorFactory(AppComponent appComponent) {
    }

    @Override
	public final Consumer create(Object target) {
        // fails on a null target
        ((WebViewActivity)target).getClass();
        return value -> { };
    }
}
