/*
 * Subclasses supply the media type and write their bytes to a sink; the length is -1 unless
 * overridden.
 */
package app.base

import okhttp3.MediaType
import okio.BufferedSink

abstract class RequestBody {
    abstract fun contentType(): MediaType
    abstract fun writeTo(sink: BufferedSink)
    open fun contentLength(): Long { return -1L }
}
