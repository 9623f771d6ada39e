package app.loading

import app.sync.Latch

class DeferredInit : AppDisposable {
    private val latch = Latch()

    /**
     * Idempotent: once started is true, later calls do nothing.
     */
    override fun ensureStarted() {
        // Double-checked so the flag is set only once, under the latch's lock
        if (!latch.started) {
            synchronized(latch) {
                if (!latch.started) {
                    latch.started = true
                }
            }
        }
    }
}
