/*
 * Reports connectivity and carrier details through system services. Each report is gated by a
 * permission check and yields null or false when the permission is missing. Wi-Fi change
 * notifications go to a NetworkMonitor that is created lazily. Every member depends on AppContext
 * having been initialized.
 */
package com.kakao.ad.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import com.kakao.ad.net.Disposable
import com.kakao.ad.net.NetworkMonitor

object NetworkState {

    /**
     * Checked once on first access and then cached, so a permission granted later in the process
     * is not seen here.
     */
    val isStateAccessible by lazy {
        AppContext.hasPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
    }

    internal val wifiStateObserver by lazy { NetworkMonitor() }

    val activeNetwork: NetworkInfo?
        get() {
            return if (isStateAccessible) {
                try {
                    val manager = AppContext.context
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    return manager.activeNetworkInfo
                } catch (ignore: Exception) {
                    null
                }
            } else {
                null
            }
        }

    fun hasPhoneStatePermission(): Boolean {
        // Not cached, unlike isStateAccessible, so it reflects the current grant on every call.
        return AppContext.hasPermission(android.Manifest.permission.READ_PHONE_STATE)
    }

    fun observeWifiState(onNext: (disposable: Disposable, isWifi: Boolean) -> Unit): Disposable {
        return wifiStateObserver.observe(onNext)
    }

    fun isWifiConnected(): Boolean {
        // Returns false when there is no active network, when that network is not connected, or
        // when its type is anything other than TYPE_WIFI.
        return activeNetwork
            ?.takeIf { it.isConnected }
            ?.run { type == ConnectivityManager.TYPE_WIFI }
            ?: false
    }

    /**
     * @see ConnectivityManager .TYPE*
     */
    fun getNetworkType(): Int? {
        return activeNetwork
            ?.takeIf { it.isConnected }
            ?.type
    }

    /**
     * @return Mobile Country Code-Mobile Network Code (MCC+MNC)
     */
    fun getNetworkOperator(): String? {
        return if (hasPhoneStatePermission()) {
            try {
                val manager = AppContext.context
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Yields null without READ_PHONE_STATE or on any service error.
                manager.networkOperator
            } catch (ignore: Exception) {
                null
            }
        } else {
            null
        }
    }
}
