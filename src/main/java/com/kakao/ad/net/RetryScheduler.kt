/*
 * Runs onRetry on the main looper. pause marks a retry as pending and has checkTask watch Wi-Fi.
 * Each time Wi-Fi comes on, the retry is scheduled for 5 seconds later, and it is cancelled if
 * Wi-Fi drops first. resume clears the pending flag, which makes checkTask stop watching, and
 * posts the retry at once.
 */
package com.kakao.ad.net

import android.os.Handler
import android.os.Looper
import com.kakao.ad.core.NetworkState
import java.util.concurrent.atomic.AtomicBoolean

internal class RetryScheduler(private val onRetry: () -> Unit) {

    private val handler = Handler(Looper.getMainLooper())

    private var wifiOn = false
    private var disposable: Disposable? = null

    private val retryPending = AtomicBoolean(false)
    private val retryTask = Runnable { onRetry() }

    // While a retry is pending, watch the Wi-Fi state and retry 5 seconds after it comes up.
    private val checkTask = Runnable {
        if (!retryPending.get()) {
            disposable?.dispose()
            disposable = null
        } else if (disposable == null) {
            // The reset means the first state reported as on schedules a retry.
            wifiOn = false
            disposable = NetworkState.observeWifiState { _, on ->
                if (wifiOn != on) {
                    wifiOn = on
                    handler.run {
                        if (on) {
                            removeCallbacks(retryTask)
                            postDelayed(retryTask, 5000L)
                        } else {
                            removeCallbacks(retryTask)
                        }
                    }
                }
            }
        }
    }

    fun pause() {
        // compareAndSet ensures that repeated pause calls post checkTask only once.
        if (retryPending.compareAndSet(false, true)) {
            handler.post(checkTask)
        }
    }

    fun resume() {
        if (retryPending.compareAndSet(true, false)) {
            handler.post(checkTask)
        }
        // The retry is posted on every resume, even when no pause preceded it.
        handler.post(retryTask)
    }
}
