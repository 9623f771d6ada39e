/*
 * Wires the app's providers from AppModule factories, fixed instances and lambdas, then hands this
 * component to the activity and service injector providers. Kotlin builds these properties in
 * declaration order, so each one can use only those declared above it. Providers wrapped in single
 * make their value once and reuse it; unwrapped ones build again on each get. inject fills App
 * from the cached server config and the activity injectors.
 */
package inject

import android.app.NotificationManager
import android.content.Context
import app.data.FcmTokenSource
import app.data.RemoteConfigSource
import app.di.AppModule
import app.di.AppModule_GetServerUrlFactory
import app.di.AppModule_ProvidesClipboardCopierFactory
import app.di.AppModule_ProvidesCustomTabsLauncherFactory
import app.di.AppModule_ProvidesFcmApiFactory
import app.di.AppModule_ProvidesFcmRepositoryFactory
import app.di.AppModule_ProvidesNotificationChannelIdFactory
import app.di.AppModule_ProvidesServerConfigFactory
import app.domain.FirebaseService
import app.domain.NetworkService
import app.domain.RemoteConfigService
import app.domain.Repository
import app.loading.AppDisposable
import app.loading.DeferredInit
import app.server.ServerConfig
import app.splash.SplashConfig
import app.usecase.UseCaseFactory
import com.zendelio.order.jeonju.Application
import com.zendelio.order.presentation.App
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication_MembersInjector
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import javax.inject.Provider

/**
 * The app's injection graph, written by hand as dagger would generate it: it injects App and holds
 * the providers that the injectors in this package and app/di read.
 */
@Suppress("UNCHECKED_CAST")
class AppComponent(appModule: AppModule, application: Application, splashConfig: SplashConfig) : AndroidInjector<App> {
    @JvmField val self = this
    @JvmField val context: Context = application
    @JvmField val appSpec: AppSpec = splashConfig
    /**
     * InstanceFactory returns the same splashConfig on every get.
     */
    @JvmField val appSpecProvider = InstanceFactory.create<AppSpec>(splashConfig)
    private val contextProvider = InstanceFactory.create(context)
    private val serverConfigProvider: Provider<ServerConfig> =
        single(AppModule_ProvidesServerConfigFactory(appModule, contextProvider, appSpecProvider))
    /**
     * Uses the same factory class as pushUrlProvider, where the trailing 0 or 1 picks which URL it
     * yields. Only this one is cached.
     */
    @JvmField val baseUrlProvider: Provider<String> =
        single(AppModule_GetServerUrlFactory(appModule, appSpecProvider, serverConfigProvider, 0)) as Provider<String>
    private val pushUrlProvider = AppModule_GetServerUrlFactory(appModule, appSpecProvider, serverConfigProvider, 1) as Provider<String>
    private val okHttpProvider = single(AppModule_ProvidesCustomTabsLauncherFactory(appModule, appSpecProvider, 2))
    private val apiServiceProvider =
        single(AppModule_ProvidesFcmApiFactory(appModule, appSpecProvider, okHttpProvider, 0))
    /**
     * This provider is not wrapped in single, so the channel id is worked out again on each get.
     */
    @JvmField val channelIdProvider: Provider<String> = AppModule_ProvidesNotificationChannelIdFactory(appModule, contextProvider)
    @JvmField val notificationManagerProvider: Provider<NotificationManager> =
        single(AppModule_ProvidesFcmApiFactory(appModule, contextProvider, channelIdProvider, 1)) as Provider<NotificationManager>
    @JvmField val repositoryProvider: Provider<Repository> = single(
        AppModule_ProvidesFcmRepositoryFactory(appModule, apiServiceProvider as Provider<app.data.FcmApi>,
            single(AppModule_ProvidesClipboardCopierFactory(appModule, contextProvider, 2)) as Provider<app.domain.Preferences>,
            appSpecProvider, pushUrlProvider)) as Provider<Repository>
    /**
     * The lambda runs only on the first get, because single caches its result.
     */
    @JvmField val remoteConfigServiceProvider: Provider<RemoteConfigService> = single(Provider<RemoteConfigService> { RemoteConfigSource() })
    @JvmField val firebaseServiceProvider: Provider<FirebaseService> =
        single(UseCaseFactory(appModule, contextProvider)) as Provider<FirebaseService>
    @JvmField val networkServiceProvider: Provider<NetworkService> = InstanceFactory.create(object : NetworkService {})
    @JvmField val uploadProvider = AppModule_ProvidesClipboardCopierFactory(appModule, contextProvider, 0)
    @JvmField val scriptProvider = AppModule_ProvidesClipboardCopierFactory(appModule, contextProvider, 1)
    @JvmField val sessionManagerProvider = AppModule_ProvidesCustomTabsLauncherFactory(appModule, contextProvider, 1)
    /**
     * Each get builds a new DeferredInit, so sessionProvider hands out a fresh one on every call.
     */
    @JvmField val resourceProvider: Provider<AppDisposable> = Provider { DeferredInit() }
    @JvmField val splashActivityInjectorFactory = SplashActivityInjectorProvider(this)
    @JvmField val webViewActivityInjectorFactory = WebViewActivityInjectorProvider(this)
    @JvmField val browserActivityInjectorFactory = BrowserActivityInjectorProvider(this)
    /**
     * Its injector body is empty, so an activity routed to it gets no members set.
     */
    @JvmField val permissionActivityInjectorFactory = Provider { AndroidInjector.Factory<Any> { AndroidInjector<Any> { } } }
    @JvmField val fcmServiceInjectorFactory = FcmServiceInjectorProvider(this)
    /**
     * Declared last, so when it is constructed with this, every field above is already set.
     */
    @JvmField val activityComponent = ActivityComponent(this)

    override fun inject(instance: App) {
        instance.appSpec = appSpec
        // The server config is cached by single, so App gets the same instance that the URL
        // providers use.
        instance.appConfig = serverConfigProvider.get()
        DaggerApplication_MembersInjector.injectAndroidInjector(instance, activityComponent.activityInjectors())
    }

    /**
     * DoubleCheck builds the value under a lock on the first get and returns that same value on
     * every later get.
     */
    private fun <T : Any> single(provider: Provider<T>): Provider<T> = DoubleCheck.provider<Provider<T>, T>(provider)

    companion object {
        @JvmStatic
        fun sessionProvider(appComponent: AppComponent): AppDisposable = appComponent.resourceProvider.get()
    }
}
