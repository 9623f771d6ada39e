package app.base

import okhttp3.MediaType
import okio.BufferedSink

abstract class TaskSource {
    abstract fun getRequest(): MediaType
    abstract fun attach(subscriber: BufferedSink)
    /**
     * Returns -1 unless a subclass overrides it.
     */
    open fun getLimit(): Long { return -1L }
}
