package inject;

import com.zendelio.order.presentation.ui.splash.SplashActivity;

import callbacks.Consumer;

public final class SplashActivityInjectorFactory implements Consumer.ConsumerFactory {
    /**
     * The app component is not kept.
     */
    public SplashActivityInjectorFactory(AppComponent appComponent) {
    }

    @Override
	public final Consumer create(Object target) {
        // fails on a null target
        ((SplashActivity)target).getClass();
        return value -> { };
    }
}
