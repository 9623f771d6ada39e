/*
 * Sets the same five fields on a permission fragment as ActivityComponent.inject does. The
 * dispatching injector and view model factory are rebuilt on each call, the view state holder is
 * the component's single instance, and the message sink and session come from the app component.
 */
package inject;

import com.zendelio.order.presentation.ui.permission.PermissionFragment;

import dagger.android.AndroidInjector;

import usecase.HolderFactory;

public final class PermissionFragmentInjector implements AndroidInjector {
	public final AppComponent appComponent;
    public final ActivityComponent activityComponent;

    public PermissionFragmentInjector(AppComponent appComponent, ActivityComponent activityComponent) {
        this.appComponent = appComponent;
        this.activityComponent = activityComponent;
    }

    @Override
	public final void inject(Object target) {
        PermissionFragment permissionFragment = (PermissionFragment)target;
        permissionFragment.androidInjector = activityComponent.activityInjectors();
        permissionFragment.viewStateHolder = activityComponent.viewStateHolderProvider.get();
        permissionFragment.messageSink = HolderFactory.create(this.appComponent.context);
        permissionFragment.session = AppComponent.sessionProvider(this.appComponent);
        permissionFragment.viewModelFactory = activityComponent.viewModelFactory();
    }
}
