// Stands in for the Kakao ad tracker SDK's crash/log reporter (com.kakao.ad.crash.CrashReporter, which the SDK also
// names com.kakao.ad.report.CrashReporter; not served). Where it reports to is not known here: once started, it
// writes each report to the Android log.
package com.kakao.ad.crash

import android.content.Context
import android.util.Log

class CrashReporter private constructor() {
    private var key: String? = null
    private var started = false

    fun init(context: Context, key: String) {
        this.key = key
    }

    fun start() {
        started = key != null
    }

    fun report(t: Throwable) = report(Log.getStackTraceString(t))

    fun report(message: String) {
        if (started) Log.d("CrashReporter", message)
    }

    companion object {
        private val INSTANCE = CrashReporter()

        @JvmStatic
        fun getInstance(): CrashReporter = INSTANCE

        @JvmStatic
        fun instance(): CrashReporter = INSTANCE
    }
}
