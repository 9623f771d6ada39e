/*
 * Performs one-time SDK setup: it stores the application context, creates the lifecycle observer,
 * then starts crash reporting.
 */
package com.kakao.ad.core

import android.content.Context
import com.kakao.ad.crash.CrashReporter
import com.kakao.ad.net.AppLifecycleObserver
import java.util.concurrent.atomic.AtomicBoolean

object SdkInitializer {
    private val initialized = AtomicBoolean(false)

    fun initialize(context: Context) {

        // compareAndSet lets only the first caller proceed, even across threads; later calls
        // return at once.
        if (!initialized.compareAndSet(false, true)) {
            return
        }

        AppContext.context = context.applicationContext
        AppContext.appLifecycleObserver = AppLifecycleObserver.create(context)

        CrashReporter.getInstance().apply {
            init(context, "00000000-0000-0000-0000-000000000000")
            start()
        }
    }
}
