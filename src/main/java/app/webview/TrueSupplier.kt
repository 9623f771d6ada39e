/*
 * A function object that takes no input and always returns true.
 */
package app.webview

object TrueSupplier : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
