package app.loading

/**
 * Single-method sink that accepts a message string through show2.
 */
interface MessageSink {
    fun show2(message: String)
}
