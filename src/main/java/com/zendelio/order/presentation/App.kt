/*
 * Sets up the process-wide services when the app starts. Subclasses supply the Dagger component,
 * and the injected AppSpec then decides the rest of startup. Debug builds get foreground tracking,
 * and only non-debug builds get Kakao ad tracking and Crashlytics collection. Firebase is started
 * in every case, and each process other than the main one gets its own WebView directory.
 */
package com.zendelio.order.presentation

import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import android.os.Build
import android.webkit.WebView
import debug.DebugFlags
import com.zendelio.order.jeonju.R
import com.kakao.ad.tracker.KakaoAdTracker
import dagger.android.support.DaggerApplication
import inject.AppComponent
import inject.AppSpec
import javax.inject.Inject
import app.server.ForegroundTracker
import app.server.ServerConfig
import app.notification.ServerNotificationHandler
import util.Logger

abstract class App : DaggerApplication() {

    @Inject
    lateinit var appSpec: AppSpec

    @Inject
    lateinit var appConfig: ServerConfig

    abstract fun createComponent(): AppComponent

    override fun applicationInjector(): AppComponent = createComponent()

    override fun onCreate() {
        // This must run first, because DaggerApplication injects appSpec and appConfig here;
        // reading appSpec before this line would throw.
        super.onCreate()

        // Double-checked locking stores the context only once, so a context that is already set is
        // kept.
        if (DebugFlags.context == null) {
            synchronized(DebugFlags::class.java) {
                if (DebugFlags.context == null) {
                    DebugFlags.context = applicationContext
                }
            }
        }

        if (appSpec.isDebug()) {
            val foregroundListener = ServerNotificationHandler(this)
            registerActivityLifecycleCallbacks(ForegroundTracker(foregroundListener))
        }

        val trackId = this.getString(R.string.kakao_track_id)
        if (!appSpec.isDebug() && trackId.isNotEmpty()) {
            // The isInitialized check stops a second init when onCreate runs again in another
            // process.
            if (!KakaoAdTracker.isInitialized()) {
                KakaoAdTracker.init(applicationContext, trackId)
            }
        }

        FirebaseApp.initializeApp(this)

        FirebaseCrashlytics.getInstance().apply {
            log("Debug: ${appSpec.isDebug()}")
            setCrashlyticsCollectionEnabled(!appSpec.isDebug())
        }

        // Each extra process needs its own WebView data directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The main process, whose name equals packageName, keeps the default directory. A null
            // process name fails at !! and runCatching swallows the failure, so startup continues.
            runCatching {
                val processName = Logger.getProcessName(this)
                if (packageName != processName) WebView.setDataDirectorySuffix(processName!!)
            }
        }
    }
}
