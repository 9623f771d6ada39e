/*
 * Builds tracking records for app events and hands them to a TrackerClient for sending. On the
 * first foreground signal after construction, it records an install event if the stored install
 * flag is unset, then a launch event, and starts an install referrer lookup whose result is kept
 * in preferences. Every event, including purchase events mapped from billing results, goes through
 * trackEvent. trackEvent waits for the advertising id before assembling the record.
 */
package com.kakao.ad.net

import android.content.Intent
import android.net.ConnectivityManager
import com.kakao.ad.billing.InAppPurchaseMapper
import com.kakao.ad.common.json.AppInstall
import com.kakao.ad.common.json.AppLaunch
import com.kakao.ad.common.json.Device
import com.kakao.ad.common.json.Event
import com.kakao.ad.common.json.Page
import com.kakao.ad.common.json.Sdk
import com.kakao.ad.common.json.Site
import com.kakao.ad.common.json.Tracker
import com.kakao.ad.core.AppContext
import com.kakao.ad.core.NetworkState
import com.kakao.ad.core.PrefsStore

class AdTracker(private val trackId: String) {

    private val context get() = AppContext.context
    private val appId = AppContext.packageName
    /**
     * A blank or null version name becomes "UNKNOWN".
     */
    private val appVersion = AppContext.versionName?.takeIf { !it.isBlank() } ?: "UNKNOWN"

    private val sender = TrackerClient()

    /**
     * Flags are stored as strings. True is written as "Y" and false as null, and any stored value
     * other than "Y" reads as false.
     */
    companion object AdTrackerPrefs {
        var installed: Boolean
            get() = PrefsStore.getString(Key.INSTALLED_KEY, null) == "Y"
            set(value) {
                PrefsStore.putString(Key.INSTALLED_KEY, if (value) "Y" else null)
            }

        var installReferrer: String?
            get() = PrefsStore.getString(Key.INSTALL_REFERRER_KEY, null)
            set(value) {
                PrefsStore.putString(Key.INSTALL_REFERRER_KEY, value)
            }

        var installReferrerChecked: Boolean
            get() = PrefsStore.getString(Key.INSTALL_REFERRER_CHECKED_KEY, null) == "Y"
            set(value) {
                PrefsStore.putString(Key.INSTALL_REFERRER_CHECKED_KEY, if (value) "Y" else null)
            }
    }

    init {
        // The subscription is disposed on the first foreground signal, so install, launch and
        // referrer work run at most once per AdTracker instance. Background signals before that
        // are ignored.
        AppContext.subscribe { disposable, isForeground ->
            if (isForeground) {
                disposable.dispose()
                if (!AdTrackerPrefs.installed) {
                    // The flag is stored before recordEvent, which only starts asynchronous work.
                    // The install event is therefore recorded at most once across launches that
                    // share these preferences.
                    AdTrackerPrefs.installed = true
                    recordEvent(AppInstall())
                }
                recordEvent(AppLaunch())
                // The checked flag is set only inside the callback, so if the fetcher never
                // invokes it, a later instance tries again.
                if (!AdTrackerPrefs.installReferrerChecked) {
                    InstallReferrerFetcher.fetchReferrer {
                        AdTrackerPrefs.installReferrer = it
                        AdTrackerPrefs.installReferrerChecked = true
                    }
                }
            }
        }
    }

    private fun recordEvent(event: Event) {
        trackEvent(event)
    }

    fun trackEvent(event: Event) {
        // The record is built inside this callback, so values such as the stored referrer are read
        // when the advertising id arrives, not when trackEvent is called.
        AdIdFetcher.fetch(context) { advertisingId, isLimitAdTracking ->
            val data = Tracker()
            data.track_id = trackId

            val site = Site()
            site.identifier = appId
            site.app_version = appVersion
            data.site = site

            val sdk = Sdk()
            sdk.type = "AA"
            sdk.version = "0.3.10"
            data.sdk = sdk

            val device = Device()
            // With ad tracking limited, no id is sent and dnt is "Y". Otherwise a missing id
            // becomes a fixed constant id.
            if (isLimitAdTracking) {
                data.ad_id = null
                device.dnt = "Y"
            } else {
                data.ad_id = advertisingId ?: "00000000-0000-0000-0000-000000000000"
                device.dnt = "N"
            }
            device.carrier = NetworkState.getNetworkOperator()?.takeIf { !it.isBlank() } ?: "UNKNOWN"
            // A null network type reads as OFFLINE. Every mobile type is reported as "3G", and any
            // type other than Wi-Fi or mobile as "UNKNOWN".
            device.network = when (NetworkState.getNetworkType()) {
                ConnectivityManager.TYPE_WIFI -> "WIFI"
                ConnectivityManager.TYPE_MOBILE -> "3G"
                null -> "OFFLINE"
                else -> "UNKNOWN"
            }
            data.device = device

            // The event code is the runtime class's simple name, so AppLaunch() is sent as
            // "AppLaunch".
            data.event_code = event.javaClass.simpleName
            data.params = event

            val installReferrer = AdTrackerPrefs.installReferrer
            // A page is attached only once a non-blank referrer has been stored. Events built
            // before the referrer callback runs go out without one.
            if (!installReferrer.isNullOrBlank()) {
                val page = Page()
                page.ref_url = installReferrer
                data.page = page
            }

            sender.enqueue(data)
        }
    }

    /**
     * Each purchase event the mapper delivers from the billing result is recorded like any other
     * event.
     */
    fun trackPurchaseFromIntent(resultData: Intent) {
        InAppPurchaseMapper.handleResult(context, resultData) { event ->
            recordEvent(event)
        }
    }

    fun trackPurchaseFromData(resultData: String) {
        InAppPurchaseMapper.queryPurchase(context, resultData) { event ->
            recordEvent(event)
        }
    }

    private object Key {
        const val INSTALLED_KEY = "kakao-ad-tracker-installed"
        const val INSTALL_REFERRER_KEY = "kakao-ad-tracker-install-referrer"
        const val INSTALL_REFERRER_CHECKED_KEY = "kakao-ad-tracker-install-referrer-checked"
    }

}
