/*
 * Reads the install referrer through the Play Install Referrer library and passes it to a
 * callback. Each fetchReferrer call builds a new fetcher with its own client from the application
 * context and starts a connection. That connection is ended after the setup result is handled. The
 * callback runs with the referrer string on success and with null when the feature is unsupported.
 * On other outcomes or errors it does not run at all.
 */
package com.kakao.ad.net

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.kakao.ad.core.AppContext
import com.kakao.ad.crash.CrashReporter
import com.kakao.ad.log.Logger

class InstallReferrerFetcher private constructor(context: Context) {

    /**
     * Throws IllegalArgumentException when the given context has no application context.
     */
    private val referrerClient = InstallReferrerClient.newBuilder(context.applicationContext ?: throw IllegalArgumentException("Please provide a valid Context.")).build()

    private fun connect(onReferrer: (String?) -> Unit) {
        Logger.debug("Connect install referrer service.")
        val installReferrerStateListener = object : InstallReferrerStateListener {

            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                Logger.debug("Install referrer service connection setup is finished. responseCode = $responseCode")
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        Logger.error("Install referrer service is connected.")
                        try {
                            // If the client is not ready, or reading the referrer throws, the
                            // callback is skipped. A thrown error is reported. Either way, the
                            // caller's state is left unchanged.
                            if (referrerClient.isReady) {
                                val response = referrerClient.installReferrer
                                val referrer = response.installReferrer
                                Logger.error("Install referrer = $referrer")
                                onReferrer(referrer)
                            }
                        } catch (e: Exception) {
                            CrashReporter.getInstance().report(RuntimeException("Failed to get install referrer.", e))
                        }
                    }
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                        Logger.info("Install referrer API is not supported.")
                        // AdTracker then marks the referrer as checked with no value, so an
                        // unsupported device is not asked again.
                        onReferrer(null)
                    }
                    // Unavailable and other failure codes end here without calling the callback,
                    // so the caller may try again later.
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                        Logger.info("Install referrer service is unavailable.")
                    }
                    else -> {
                        Logger.info("Failed to connect install referrer service.")
                    }
                }
                Logger.debug("Disconnect install referrer service.")
                // The connection is closed after every setup result. Errors while closing are
                // ignored, so they cannot affect a result already delivered.
                try {
                    referrerClient.endConnection()
                } catch (ignore: Exception) {
                }
            }

            // A disconnect only logs and no reconnect is attempted.
            override fun onInstallReferrerServiceDisconnected() {
                Logger.info("Install referrer service is disconnected.")
            }

        }
        referrerClient.startConnection(installReferrerStateListener)
    }

    companion object InstallReferrerFactory {
        /**
         * Each call creates a fresh fetcher and client, so repeated calls open separate
         * connections.
         */
        fun fetchReferrer(block: (String?) -> Unit) {
            InstallReferrerFetcher(AppContext.context).connect(block)
        }
    }

}
