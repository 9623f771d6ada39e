/*
 * Forwards every message to the crash reporter, ignoring priority.
 */
package com.kakao.ad.log

import android.util.Log
import com.kakao.ad.crash.CrashReporter

class SinkLogger: LogWriter {

    private val sink = CrashReporter.getInstance()

    override fun log(priority: Int, message: String, tr: Throwable?) {
        tr?.let {
            // When a throwable is present, its stack trace is appended after a newline.
            sink.report(message + "\n" + Log.getStackTraceString(tr))
        } ?: sink.report(message)
    }

}
