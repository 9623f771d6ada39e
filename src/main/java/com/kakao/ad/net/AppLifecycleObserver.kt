/*
 * Turns per-activity lifecycle callbacks into two app-wide boolean streams: whether any activity
 * is started, and whether any is resumed (foreground). Activity callbacks adjust startCount and
 * resumeCount, and when a count reaches zero the matching state goes false. A foreground loss
 * waits 700 ms on the main-thread handler, so a switch between activities is not reported.
 * Listeners join through subscribe (started) or observe (foreground), receive the current value
 * first and then only changes.
 */
package com.kakao.ad.net

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

internal class AppLifecycleObserver private constructor(application: Application){
    /**
     * Filters repeats: dispatch forwards a value only when it differs from the last one sent and
     * the subscription is not disposed. Disposing runs onDisposed once, which removes the
     * subscription from its list.
     */
    private class Subscription(
        private val downstream: (Disposable, Boolean) -> Unit,
        private val onDisposed: (Subscription) -> Unit,
    ) : Disposable {
        private var disposed = false

        override fun dispose() {
            if (disposed) return

            disposed = true
            onDisposed(this)
        }

        override val isDisposed: Boolean get() = disposed

        private var lastValue = false

        fun dispatch(value: Boolean) {
            if (disposed) return
            if (lastValue == value) return

            lastValue = value

            downstream(this, value)
        }

        /**
         * Sends unconditionally so that lastValue is seeded with the current state when a listener
         * joins.
         */
        fun forceDispatch(value: Boolean) {
            lastValue = value
            downstream(this, value)
        }
    }

    /**
     * Copy-on-write lists let a listener dispose, and so remove itself, while forEach is
     * iterating.
     */
    private val foregroundListeners = CopyOnWriteArrayList<Subscription>()
    private val startedListeners = CopyOnWriteArrayList<Subscription>()

    private var resumeCount: Int = 0
    private var startCount: Int = 0

    private var isForeground = false
    private var isStarted = false

    private val handler = Handler(Looper.getMainLooper())
    private val delayedCheck = Runnable {
        notifyForegroundIfIdle()
        notifyStartedIfIdle()
    }

    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
                onStarted()
            }

            override fun onActivityResumed(activity: Activity) {
                onResumed()
            }

            override fun onActivityPaused(activity: Activity) {
                onPaused()
            }

            override fun onActivityStopped(activity: Activity) {
                onStopped()
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }

    private fun onPaused() {
        resumeCount--

        if (resumeCount == 0) {
            // Deferred check: if A pauses (count 0, check posted) and B resumes within 700 ms
            // (count 1, isForeground still true), the check is removed, so no false/true pair is
            // sent.
            handler.postDelayed(delayedCheck, 700)
        }
    }

    private fun onResumed() {
        resumeCount++

        // activity switching
        if (resumeCount == 1) {
            if (!isForeground) {
                isForeground = true

                foregroundListeners.forEach { it.dispatch(true) }
            } else {
                handler.removeCallbacks(delayedCheck)
            }
        }
    }

    private fun onStarted() {
        startCount++

        if (startCount == 1) {
            if (!isStarted) {
                isStarted = true

                startedListeners.forEach { it.dispatch(true) }
            }
        }
    }

    private fun onStopped() {
        startCount--

        notifyStartedIfIdle()
    }

    private fun notifyForegroundIfIdle() {
        if (resumeCount == 0) {
            isForeground = false

            foregroundListeners.forEach { it.dispatch(false) }
        }
    }

    private fun notifyStartedIfIdle() {
        // Started is held true while the app is foreground. delayedCheck clears isForeground
        // first, so after A pauses and stops, started turns false only when the 700 ms check
        // fires.
        if (startCount == 0 && !isForeground) {
            isStarted = false

            startedListeners.forEach { it.dispatch(false) }
        }
    }

    fun subscribe(onNext: (Disposable, Boolean) -> Unit): Disposable {
        val subscription = Subscription(onNext) { startedListeners.remove(it) }

        subscription.forceDispatch(isStarted)

        // A listener may dispose inside its first callback; in that case it is never added.
        if (!subscription.isDisposed) {
            startedListeners.add(subscription)
        }

        return subscription
    }

    fun observe(onNext: (Disposable, Boolean) -> Unit): Disposable {
        val subscription = Subscription(onNext) { foregroundListeners.remove(it) }
        subscription.forceDispatch(isForeground)
        if (!subscription.isDisposed) foregroundListeners.add(subscription)
        return subscription
    }

    companion object {
        fun create(context: Context): AppLifecycleObserver {
            val application = context.applicationContext as Application
            return AppLifecycleObserver(application)
        }
    }
}
