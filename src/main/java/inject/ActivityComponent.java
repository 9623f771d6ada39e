/*
 * Wires dependencies for the screens. The constructor makes one provider per fragment injector and
 * the three view model factories from the app component's providers. activityInjectors and
 * viewModelFactory rebuild their maps from those fields on each call. Fragment injectors, created
 * through the providers, call back into this component for the same values. The view state holder
 * provider is double-checked, so one component hands out a single ViewStateHolder.
 */
package inject;

import com.zendelio.order.presentation.fcm.FcmMessageService;
import com.zendelio.order.presentation.ui.browser.BrowserActivity;
import com.zendelio.order.presentation.ui.permission.PermissionActivity;
import com.zendelio.order.presentation.ui.permission.PermissionFragment;
import com.zendelio.order.presentation.ui.splash.SplashActivity;
import com.zendelio.order.presentation.ui.splash.SplashFragment;
import com.zendelio.order.presentation.ui.webview.WebViewActivity;

import base.BaseFragment;
import browser.ui.BrowserFragment;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.MapBuilder;
import permission.PermissionViewModel;
import permission.PermissionViewModelFactory;
import javax.inject.Provider;
import app.di.AppModule_ProvidesCustomTabsLauncherFactory;
import dagger.internal.DoubleCheck;
import splash.SplashViewModel;
import splash.SplashViewModelFactory;
import app.viewmodel.ViewStateHolder;
import usecase.HolderFactory;
import app.usecase.UseCaseFactory;
import viewmodel.ViewModelFactory;
import app.webview.WebViewFragment;
import app.webview.WebViewViewModel;
import webview.WebViewViewModelFactory;

import java.util.Collections;
import java.util.Map;

/**
 * Builds the per-activity injector map and view model factory. It also injects a BaseFragment
 * directly through inject.
 */
public final class ActivityComponent
	implements AndroidInjector
{
    /**
     * The fragment injector providers pass this reference on to the factories they create.
     */
    public final ActivityComponent self = this;
	public final AppComponent appComponent;
	public SplashFragmentInjectorProvider splashFragmentInjectorProvider;
	public WebViewFragmentInjectorProvider webViewFragmentInjectorProvider;
	public BrowserFragmentInjectorProvider browserFragmentInjectorProvider;
	public PermissionFragmentInjectorProvider permissionFragmentInjectorProvider;
	/**
	 * Shared by inject, the three view model factories and the fragment injectors.
	 */
	public Provider<ViewStateHolder> viewStateHolderProvider;
	public SplashViewModelFactory splashViewModelFactory;
    public WebViewViewModelFactory webViewViewModelFactory;
    public PermissionViewModelFactory permissionViewModelFactory;
    
	@Override
    public final void inject(Object target) {
        BaseFragment baseFragment = (BaseFragment)target;
        // Each injection gets a new dispatching injector and a new view model factory, since both
        // methods build fresh maps.
        baseFragment.androidInjector = activityInjectors();
        baseFragment.viewStateHolder = this.viewStateHolderProvider.get();
        baseFragment.messageSink = HolderFactory.create(this.appComponent.context);
        baseFragment.session = AppComponent.sessionProvider(this.appComponent);
        baseFragment.viewModelFactory = viewModelFactory();
    }

	/**
	 * Builds a new map on every call, with nine entries to match the initial capacity. Activities
	 * and the messaging service use the app component's factories, while fragments use this
	 * component's providers. The second map is always empty.
	 */
	public final DispatchingAndroidInjector<Object> activityInjectors() {
        MapBuilder activityInjectors = MapBuilder.newMapBuilder(9);
        activityInjectors.put(SplashActivity.class, this.appComponent.splashActivityInjectorFactory);
        activityInjectors.put(WebViewActivity.class, this.appComponent.webViewActivityInjectorFactory);
        activityInjectors.put(
        		BrowserActivity.class, this.appComponent.browserActivityInjectorFactory);
        activityInjectors.put(PermissionActivity.class, this.appComponent.permissionActivityInjectorFactory);
        activityInjectors.put(FcmMessageService.class, this.appComponent.fcmServiceInjectorFactory);
        activityInjectors.put(SplashFragment.class, this.splashFragmentInjectorProvider);
        activityInjectors.put(WebViewFragment.class, this.webViewFragmentInjectorProvider);
        activityInjectors.put(BrowserFragment.class, this.browserFragmentInjectorProvider);
        // Each fragment provider returns a new injector factory on every get.
        activityInjectors.put(PermissionFragment.class, this.permissionFragmentInjectorProvider);
        
        Map map = activityInjectors.build();
        Map emptyMap = Collections.emptyMap();
        return dagger.android.DispatchingAndroidInjector_Factory.newInstance(map, emptyMap);
    }

    /**
     * Maps each of the three view model classes to its factory and returns a new ViewModelFactory
     * on every call.
     */
    public final ViewModelFactory viewModelFactory() {
        MapBuilder builder = MapBuilder.newMapBuilder(3);
        builder.put(SplashViewModel.class, this.splashViewModelFactory);
        builder.put(WebViewViewModel.class, this.webViewViewModelFactory);
        builder.put(PermissionViewModel.class, this.permissionViewModelFactory);
        
        Map map = builder.build();
        return new ViewModelFactory(map);
    }
    
    public ActivityComponent(AppComponent appComponent) {
        this.appComponent = appComponent;
        // The providers take this component, so they can reach appComponent and self when asked
        // later.
        this.splashFragmentInjectorProvider = new SplashFragmentInjectorProvider(this);
        this.webViewFragmentInjectorProvider = new WebViewFragmentInjectorProvider(this);
        this.browserFragmentInjectorProvider = new BrowserFragmentInjectorProvider(this);
        this.permissionFragmentInjectorProvider = new PermissionFragmentInjectorProvider(this);

        // DoubleCheck caches the first ViewStateHolder created, so every get on this provider
        // returns that same instance.
        Provider viewStateHolderProvider = DoubleCheck.provider((Provider<ViewStateHolder>) ViewStateHolder::new);
        this.viewStateHolderProvider = viewStateHolderProvider;

        AppModule_ProvidesCustomTabsLauncherFactory versionResultFactory = new AppModule_ProvidesCustomTabsLauncherFactory(appComponent.remoteConfigServiceProvider);
        HolderFactory networkServiceHolderFactory = new HolderFactory(2, appComponent.networkServiceProvider);
        // The same HolderFactory instance goes to both the splash and the permission factories.
        HolderFactory repositoryHolderFactory = new HolderFactory(0, appComponent.repositoryProvider);
        this.splashViewModelFactory = new SplashViewModelFactory(appComponent.baseUrlProvider,
            appComponent.appSpecProvider, 
            versionResultFactory, 
            networkServiceHolderFactory, 
            repositoryHolderFactory, 
            viewStateHolderProvider, 
            appComponent.resourceProvider);

        // The web view factory gets its own HolderFactory over the same repository provider
        // instead of sharing the splash one.
        HolderFactory webViewRepositoryHolderFactory = new HolderFactory(0, appComponent.repositoryProvider);
        UseCaseFactory useCaseFactory = new UseCaseFactory(appComponent.repositoryProvider, 
            appComponent.firebaseServiceProvider);
        this.webViewViewModelFactory = new WebViewViewModelFactory(appComponent.baseUrlProvider, 
            appComponent.appSpecProvider, 
            appComponent.uploadProvider, 
            appComponent.scriptProvider, 
            appComponent.sessionManagerProvider, 
            webViewRepositoryHolderFactory, 
            useCaseFactory, 
            viewStateHolderProvider, 
            appComponent.resourceProvider);
        
        this.permissionViewModelFactory = new PermissionViewModelFactory(repositoryHolderFactory, 
            viewStateHolderProvider, 
            appComponent.resourceProvider);
    }
}
