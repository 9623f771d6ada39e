package inject;

import browser.ui.BrowserFragment;

import callbacks.Consumer;

import usecase.GetConfigUseCase;

public final class BrowserFragmentInjector
	implements Consumer
{
	public final AppComponent appComponent;
    public final ActivityComponent activityComponent;

    public BrowserFragmentInjector(AppComponent appComponent, ActivityComponent activityComponent) {
        this.appComponent = appComponent;
        this.activityComponent = activityComponent;
    }

    @Override
	public final void accept(Object target) {
        BrowserFragment fragment = (BrowserFragment) target;
        ActivityComponent activityComponent = this.activityComponent;
        fragment.androidInjector = activityComponent.activityInjectors();
        fragment.viewStateHolder = activityComponent.viewStateHolderProvider.get();
        fragment.messageSink = GetConfigUseCase.create(this.appComponent.context);
        fragment.session = AppComponent.sessionProvider(this.appComponent);
        fragment.viewModelFactory = activityComponent.viewModelFactory();
    }
}
