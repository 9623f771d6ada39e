/*
 * Fans each log call out to a fixed list of sinks, with one method per level.
 */
package com.kakao.ad.log

object Logger {
    private val sinks: List<LogWriter> = listOf(
        AndroidLogger(),
        SinkLogger()
    )

    fun error(message: String, t: Throwable? = null) =
        dispatch(level = 2, message, t)

    fun verbose(message: String, t: Throwable? = null) =
        dispatch(level = 32, message, t)

    fun warn(message: String, t: Throwable? = null) =
        dispatch(level = 4, message, t)

    fun debug(message: String, t: Throwable? = null) =
        dispatch(level = 16, message, t)

    fun info(message: String, t: Throwable? = null) =
        dispatch(level = 8, message, t)

    /**
     * No level filtering happens here. Every sink receives every message in list order, and an
     * exception from one sink stops the rest.
     */
    private fun dispatch(level: Int, message: String, t: Throwable?) {
        sinks.forEach {
            it.log(level, message, t)
        }
    }
}
