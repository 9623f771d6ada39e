/*
 * Serializes tracking records to JSON, queues them in a DataDispatchQueue and posts each one to a
 * collector endpoint. enqueue adds a serializer to the queue and triggers a fetch. The queue hands
 * entries to handleEvent, which posts on a background thread and reports success or failure back
 * to the entry. Each result also resumes or pauses a RetryScheduler, whose callback triggers
 * another queue fetch.
 */
package com.kakao.ad.net

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.kakao.ad.common.json.Tracker
import com.kakao.ad.core.AppContext
import com.kakao.ad.core.ThreadHelper
import com.kakao.ad.crash.CrashReporter
import com.kakao.ad.log.Logger
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import javax.net.ssl.HttpsURLConnection

class TrackerClient internal constructor() {

    /**
     * The SDK tag is appended to the system http.agent value.
     */
    private val userAgent = System.getProperty("http.agent") + " EventTracker/0.3.10"
    /**
     * Used for both the connect and read timeouts, in milliseconds.
     */
    private val timeoutMillis = 5000

    private val dispatchQueue = DataDispatchQueue(AppContext.context, ::handleEvent)
    /**
     * The scheduler's only action is another fetch of the queue.
     */
    private val retryScheduler = RetryScheduler { dispatchQueue.fetchAsync() }

    internal fun enqueue(data: Tracker) {
        // Serialization is deferred into the queue. When it throws, the error is logged and
        // reported, and the lambda yields null.
        dispatchQueue.add {
            try {
                data.toJson().toString()
            } catch (e: Exception) {
                Logger.verbose("Failed to export to JSON", e)
                CrashReporter.getInstance().report(RuntimeException("Failed to export to JSON", e))
                null
            }
        }
        // Triggers dispatch right away rather than waiting for the scheduler.
        dispatchQueue.fetchAsync()
    }

    private fun handleEvent(entry: DataDispatchQueue.Entry) {
        ThreadHelper.runOnBackground {
            if (sendSafely(entry.payload())) {
                // Each delivery outcome updates the scheduler first and then the entry: resume and
                // complete on success, pause and fail otherwise.
                retryScheduler.resume()
                entry.complete()
            } else {
                retryScheduler.pause()
                entry.fail()
            }
        }
    }

    /**
     * Turns every Exception from postJson into false, including non-2xx responses raised as
     * IOException. Only unknown-host and timeout failures get distinct info messages.
     */
    private fun sendSafely(payload: String): Boolean {
        try {
            postJson(payload)
            return true
        } catch (e: UnknownHostException) {
            Logger.info("Failed to send a event :: Unknown Host")
        } catch (e: SocketTimeoutException) {
            Logger.info("Failed to send a event :: Socket Timeout")
        } catch (e: SocketException) {
            Logger.verbose("Failed to send a event :: $e")  // log only
        } catch (e: Exception) {
            Logger.verbose("Failed to send a event", e)  // log only
        }
        return false
    }

    private fun postJson(json: String) {
        (FirebasePerfUrlConnection.instrument(URL("https://collector.example/bc").openConnection()) as HttpURLConnection).apply {
            if (this is HttpsURLConnection) {
                // HTTPS connections use TlsSocketFactory instead of the default factory.
                sslSocketFactory = TlsSocketFactory
            }
            setRequestProperty("User-Agent", userAgent)
            setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connectTimeout = timeoutMillis
            readTimeout = timeoutMillis
            useCaches = false
            requestMethod = "POST"
            doOutput = true
            doInput = true
        }.also {
            try {
                val jsonBytes = json.toByteArray(Charsets.UTF_8)
                // The length is the UTF-8 byte count, not the character count. For example, "é" is
                // one character but two bytes.
                it.setFixedLengthStreamingMode(jsonBytes.size)
                it.outputStream.use { stream -> stream.write(jsonBytes) }
                // Reading the code completes the request. Any code outside 200 to 299, such as 304
                // or 500, throws.
                val responseCode = it.responseCode
                if (responseCode !in 200..299) {
                    throw IOException("Invalid HTTP response [$responseCode, ${it.responseMessage}]")
                }
            } finally {
                // Runs on both success and failure, so the connection is always released.
                it.disconnect()
            }
        }
    }

}
