/*
 * Returns the advertising ID and its limit-ad-tracking flag, keeping both in PrefsStore for up to
 * five minutes. Inside that window fetch answers at once, on the caller's thread, from the stored
 * values. Outside it, one background task asks Google Play services for the ID while a second task
 * waits on a latch. The second task then reads the stored values back on the main thread. The
 * store is the only channel between the two tasks, so complete reads whatever is stored at the
 * moment it runs.
 */
package com.kakao.ad.net

import android.content.Context
import android.os.RemoteException
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.kakao.ad.core.PrefsStore
import com.kakao.ad.core.ThreadHelper
import com.kakao.ad.crash.CrashReporter
import com.kakao.ad.log.Logger
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

internal object AdIdFetcher {
    private val adId: String?
        get() = PrefsStore.getString("kakao_ad_tracker_adid", null)

    /**
     * Defaults to true when nothing is stored, so a caller is told tracking is limited until a
     * fetch succeeds.
     */
    private val isLimited: Boolean
        get() = PrefsStore.getBoolean("kakao_ad_tracker_limited", true)

    private val cachedTime: Long
        get() = PrefsStore.getLong("kakao_ad_tracker_cached_time", 0L)

    private fun setAdId(adId: String?) {
        PrefsStore.putString("kakao_ad_tracker_adid", adId)
    }

    private fun setLimited(limited: Boolean) {
        PrefsStore.putBoolean("kakao_ad_tracker_limited", limited)
    }

    private fun setCachedTime(time: Long) {
        PrefsStore.putLong("kakao_ad_tracker_cached_time", time)
    }

    fun fetch(context: Context, complete: (adId: String?, limited: Boolean) -> Unit) {
        val now = System.currentTimeMillis()
        val gap = now - cachedTime
        // Refetch when the stored time lies ahead of now (gap below zero) or is more than 300000
        // ms old. With cachedTime 1000000 and now 1180000 the gap is 180000, so the stored values
        // are returned. The zero default makes the first call fetch.
        if (CACHE_MIN_MILLIS > gap || CACHE_MAX_MILLIS < gap) {
            val countDownLatch = CountDownLatch(1)

            // get ad id
            ThreadHelper.postToBackground {
                var fetched: AdvertisingIdClient.Info? = null
                try {
                    fetched = AdvertisingIdClient.getAdvertisingIdInfo(context)
                } catch (e: ClassNotFoundException) {
                    Logger.verbose("Failed to get advertising id: Could not find Google Play services API class.")
                } catch (t: Throwable) {
                    if (isPlayServicesUnavailable(t)) {
                        Logger.verbose("Failed to get advertising id: Google Play services is not available.")
                    } else {
                        Logger.verbose("Failed to get advertising id: $t")

                        // ignore timeout, io, remote error
                        if (!isRetryable(t)) CrashReporter.getInstance().report(RuntimeException("Failed to get advertising id", t))
                    }
                }
                val info = fetched
                ThreadHelper.runOnMain {
                    // The time is stamped even when info is null, so a failed fetch is not retried
                    // for five minutes and complete returns the earlier values.
                    setCachedTime(System.currentTimeMillis())
                    if (info != null) {
                        setAdId(info.id)
                        setLimited(info.isLimitAdTrackingEnabled)
                    }
                    countDownLatch.countDown()
                }
            }

            // wait latch
            ThreadHelper.postToBackground {
                // Waits at most five seconds; if the store has not been written by then, complete
                // runs with the previously stored values.
                countDownLatch.await(5, TimeUnit.SECONDS)
                ThreadHelper.runOnMain { complete(adId, isLimited) }
            }
        } else {
            complete(adId, isLimited)
        }
    }

    private fun isPlayServicesUnavailable(t: Throwable): Boolean {
        return try {
            // Any throwable raised by the check itself counts as "not unavailable".
            GooglePlayServicesNotAvailableException::class.java.isInstance(t)
        } catch (ignore: Throwable) {
            false
        }
    }

    private fun isRetryable(t: Throwable): Boolean {
        return t is IOException || t is RemoteException || t is TimeoutException
    }

    private const val CACHE_MAX_MILLIS = 1000 * 60 * 5L // 5분

    private const val CACHE_MIN_MILLIS = 0L
}
