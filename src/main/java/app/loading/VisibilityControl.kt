/*
 * Single-method contract for showing or hiding a view, as LoadingSpinner does.
 */
package app.loading

interface VisibilityControl {
    fun setVisible(visible: Boolean)
}
