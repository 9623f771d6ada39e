package service

/** Supplies the result that TaskRunnable sets on its TaskCompletionSource. */
fun interface TaskSupplier {
    fun supply(): Any?
}
