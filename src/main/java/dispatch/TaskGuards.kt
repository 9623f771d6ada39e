package dispatch

/** Guards that TaskRunnable releases after running the guarded runnable. */
object TaskGuards {
    fun interface Releasable {
        fun release()
    }
}
