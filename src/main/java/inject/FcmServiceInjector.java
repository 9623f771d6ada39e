/*
 * Sets the messaging service's fields from the app component: the app spec, plus the notification
 * manager and channel id from their providers. Each inject also creates a new SetFcmTokenUseCase
 * over the repository and a new FcmMapper.
 */
package inject;

import com.zendelio.order.presentation.fcm.FcmMessageService;

import dagger.android.AndroidInjector;

import mapper.FcmMapper;

import app.usecase.SetFcmTokenUseCase;

public final class FcmServiceInjector
	implements AndroidInjector
{
	public final AppComponent appComponent;

    public FcmServiceInjector(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
	public final void inject(Object target) {
        FcmMessageService fcmMessageService = (FcmMessageService)target;
        fcmMessageService.appSpec = appComponent.appSpec;
        fcmMessageService.setFcmTokenUseCase = new SetFcmTokenUseCase(appComponent.repositoryProvider.get());
        fcmMessageService.mapper = new FcmMapper();
        fcmMessageService.notificationManager = appComponent.notificationManagerProvider.get();
        fcmMessageService.channelId = appComponent.channelIdProvider.get();
    }
}
