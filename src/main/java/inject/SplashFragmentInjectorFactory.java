package inject;

import com.zendelio.order.presentation.ui.splash.SplashFragment;

import callbacks.Consumer;

public final class SplashFragmentInjectorFactory
	implements Consumer.ConsumerFactory
{
	public final AppComponent appComponent;

    public final ActivityComponent activityComponent;

    public SplashFragmentInjectorFactory(AppComponent appComponent, ActivityComponent activityComponent) {
        this.appComponent = appComponent;
        this.activityComponent = activityComponent;
    }

    @Override
	public final Consumer create(Object target) {
        // fails on a null target
        ((SplashFragment)target).getClass();
        return new SplashFragmentInjector(this.appComponent, this.activityComponent);
    }
}
