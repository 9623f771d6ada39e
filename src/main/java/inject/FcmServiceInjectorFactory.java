package inject;

import com.zendelio.order.presentation.fcm.FcmMessageService;

import callbacks.Consumer;

public final class FcmServiceInjectorFactory implements Consumer.ConsumerFactory {
    public final AppComponent appComponent;

    public FcmServiceInjectorFactory(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
	public final Consumer create(Object target) {
        // fails on a null target
        ((FcmMessageService)target).getClass();
        return new FcmServiceInjector(this.appComponent);
    }
}
