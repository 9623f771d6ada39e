package app.loading

/** Work run once when its owner (activity, fragment, view model) is destroyed. */
interface AppDisposable {
    fun ensureStarted()
}
