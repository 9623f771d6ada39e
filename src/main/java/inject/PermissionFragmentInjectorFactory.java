package inject;

import com.zendelio.order.presentation.ui.permission.PermissionFragment;

import callbacks.Consumer;

public final class PermissionFragmentInjectorFactory
	implements Consumer.ConsumerFactory
{
	public final AppComponent appComponent;
    public final ActivityComponent activityComponent;
    
    public PermissionFragmentInjectorFactory(AppComponent appComponent, ActivityComponent activityComponent) {
        this.appComponent = appComponent;
        this.activityComponent = activityComponent;
    }

    @Override
	public final Consumer create(Object target) {
        // fails on a null target
        ((PermissionFragment)target).getClass();
        return new PermissionFragmentInjector(this.appComponent, this.activityComponent);
    }
}
