/*
 * Creates an FcmServiceInjector tied to the app component for each messaging service passed in; a
 * target of any other class throws ClassCastException.
 */
package inject;

import com.zendelio.order.presentation.fcm.FcmMessageService;

import dagger.android.AndroidInjector;

public final class FcmServiceInjectorFactory implements AndroidInjector.Factory {
    public final AppComponent appComponent;

    public FcmServiceInjectorFactory(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
	public final AndroidInjector create(Object target) {
        // fails on a null target
        ((FcmMessageService)target).getClass();
        return new FcmServiceInjector(this.appComponent);
    }
}
