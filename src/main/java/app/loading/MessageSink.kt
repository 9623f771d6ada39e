package app.loading

/**
 * Single-method sink that accepts a message string through show.
 */
interface MessageSink {
    fun show(message: String)
}
