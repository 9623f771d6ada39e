/*
 * Maps single-flag priorities onto android.util.Log calls under one fixed tag.
 */
package com.kakao.ad.log

import android.util.Log

class AndroidLogger : LogWriter {

    private val tag = "KakaoAdTracker"

    // Priorities are bit flags, not android.util.Log levels.
    override fun log(priority: Int, message: String, tr: Throwable?) {
        // Only the five exact values match; any other value, such as a combined 6, logs nothing.
        when (priority) {
            2 -> Log.e(tag, message, tr)
            4 -> Log.w(tag, message, tr)
            8 -> Log.i(tag, message, tr)
            16 -> Log.d(tag, message, tr)
            32 -> Log.v(tag, message, tr)
        }
    }
}
