// Stands in for the Kakao ad tracker SDK's com.kakao.ad.log.LogWriter (not served): a log sink.
package com.kakao.ad.log

interface LogWriter {
    fun log(priority: Int, message: String, tr: Throwable?)
}
