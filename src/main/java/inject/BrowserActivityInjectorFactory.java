package inject;

import com.zendelio.order.presentation.ui.browser.BrowserActivity;

import callbacks.Consumer;


public final class BrowserActivityInjectorFactory implements Consumer.ConsumerFactory {
    /**
     * The app component is not kept.
     */
    public BrowserActivityInjectorFactory(AppComponent appComponent) {
    }

    @Override
	public final Consumer create(Object target) {
        // fails on a null target
        ((BrowserActivity)target).getClass();
        return value -> { };
    }
}
