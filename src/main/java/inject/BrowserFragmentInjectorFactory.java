package inject;

import browser.ui.BrowserFragment;

import callbacks.Consumer;

public final class BrowserFragmentInjectorFactory
	implements Consumer.ConsumerFactory
{
	public final AppComponent appComponent;

    public final ActivityComponent activityComponent;

    public BrowserFragmentInjectorFactory(AppComponent appComponent, ActivityComponent activityComponent) {
        this.appComponent = appComponent;
        this.activityComponent = activityComponent;
    }

    @Override
	public final Consumer create(Object target) {
        // fails on a null target
        ((BrowserFragment)target).getClass();
        return new BrowserFragmentInjector(this.appComponent, this.activityComponent);
    }
}
