/*
 * Tracks Wi-Fi connectivity and pushes on/off changes to subscribed observers. observe adds an
 * Observer and calls updateUpstream. updateUpstream subscribes once to AppContext's active flag,
 * keeps the connectivity receiver registered only while active, and resets all state when the last
 * observer leaves. Each broadcast runs notifyObservers, which treats Wi-Fi as on only while the
 * receiver is registered and emits only when that combined value changes.
 */
package com.kakao.ad.net

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.kakao.ad.core.AppContext
import com.kakao.ad.core.NetworkState
import com.kakao.ad.crash.CrashReporter
import java.util.concurrent.CopyOnWriteArrayList

internal class NetworkMonitor {

    /**
     * Iteration runs over a snapshot, so an observer that disposes itself inside emit can remove
     * itself without breaking the loop.
     */
    private val observers = CopyOnWriteArrayList<Observer>()
    private var connected = false

    private fun notifyObservers() {
        val on = (registered && NetworkState.isWifiConnected())
        // Only transitions fan out: a false-to-true change notifies everyone, but a repeated
        // broadcast that still reads true does not.
        if (connected != on) {
            connected = on
            observers.forEach {
                it.emit(on)
            }
        }
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            notifyObservers()
        }
    }

    private var registered = false

    private fun registerReceiver() {
        if (!registered) {
            registered = true
            AppContext.context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    private fun unregisterReceiver() {
        if (registered) {
            registered = false
            try {
                AppContext.context.unregisterReceiver(receiver)
            } catch (e: Exception) {
                CrashReporter.instance().report(RuntimeException("Failed to unregister Wi-Fi state receiver.", e))
            }
        }
    }

    private var requested = false
    private var active = false
    private var upstream: Disposable? = null

    private fun updateUpstream() {
        // Without observers, everything returns to its initial state, so a later observe
        // resubscribes and re-registers from scratch.
        if (observers.isEmpty()) {
            unregisterReceiver()
            upstream?.dispose()
            upstream = null
            requested = false
            active = false
            connected = false
        } else {
            // requested keeps a single AppContext subscription per observing period; an upstream
            // already disposed is dropped so that a fresh one is made.
            if (!requested) {
                requested = true
                upstream?.run {
                    if (isDisposed) {
                        upstream = null
                    }
                }
                if (upstream == null) {
                    // Each activity change stores the flag and reruns this method, which registers
                    // or unregisters the receiver to match.
                    upstream = AppContext.subscribe { _, on ->
                        active = on
                        updateUpstream()
                    }
                }
            }
            if (active) {
                registerReceiver()
            } else {
                unregisterReceiver()
            }
            // Registering or unregistering changes the registered term in notifyObservers, so the
            // state is recomputed here.
            notifyObservers()
        }
    }

    fun observe(onNext: (Disposable, Boolean) -> Unit): Disposable {
        val observer = Observer(onNext) {
            observers.remove(it)
            updateUpstream()
        }
        // The new observer gets the current state at once. If it disposes itself inside that
        // callback, it is never added.
        observer.forceEmit(registered && connected)
        if (!observer.isDisposed) {
            observers.add(observer)
            updateUpstream()
        }
        return observer
    }

    internal class Observer(private val downstream: (Disposable, Boolean) -> Unit, private val onDisposed: (Observer) -> Unit) : Disposable {
        private var disposed = false
        private var on: Boolean = false

        override val isDisposed: Boolean
            get() = disposed

        override fun dispose() {
            if (disposed) {
                return
            }
            // Marking disposed before onDisposed makes a re-entrant dispose return early.
            disposed = true
            onDisposed.invoke(this)
        }

        fun emit(on: Boolean) {
            // Repeats are dropped per observer, and nothing is sent after disposal; forceEmit
            // skips both checks.
            if (!disposed && this.on != on) {
                this.on = on
                downstream(this, on)
            }
        }

        fun forceEmit(on: Boolean) {
            this.on = on
            downstream(this, on)
        }
    }
}
