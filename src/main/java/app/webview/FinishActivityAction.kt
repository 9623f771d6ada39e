/*
 * Finishes the fragment's host activity, or does nothing when the fragment has no activity.
 */
package app.webview

class FinishActivityAction(
    private val fragment: WebViewFragment
) : () -> Unit {
    override fun invoke() {
        fragment.getActivity()?.finish()
    }
}
