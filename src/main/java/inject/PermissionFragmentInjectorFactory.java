/*
 * Returns a new PermissionFragmentInjector on each create, carrying the app and activity
 * components this factory was built with; a target of another class throws ClassCastException at
 * the cast.
 */
package inject;

import com.zendelio.order.presentation.ui.permission.PermissionFragment;

import dagger.android.AndroidInjector;

public final class PermissionFragmentInjectorFactory
	implements AndroidInjector.Factory
{
	public final AppComponent appComponent;
    public final ActivityComponent activityComponent;
    
    public PermissionFragmentInjectorFactory(AppComponent appComponent, ActivityComponent activityComponent) {
        this.appComponent = appComponent;
        this.activityComponent = activityComponent;
    }

    @Override
	public final AndroidInjector create(Object target) {
        // fails on a null target
        ((PermissionFragment)target).getClass();
        return new PermissionFragmentInjector(this.appComponent, this.activityComponent);
    }
}
