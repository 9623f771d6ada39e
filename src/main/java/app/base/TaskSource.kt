package app.base

import app.io.OutputTarget

abstract class TaskSource {
    abstract fun getRequest(): MediaType
    abstract fun attach(subscriber: OutputTarget)
    /**
     * Returns -1 unless a subclass overrides it.
     */
    open fun getLimit(): Long { return -1L }
}
