package app.storage

interface DiffCallbacks<T> {

    fun areItemsTheSame(oldItem: T, newItem: T): Boolean

    fun areContentsTheSame(oldItem: T, newItem: T): Boolean

    /**
     * Receives both items untyped, unlike the two comparisons above.
     */
    fun onChanged(oldItem: T, newItem: T)
}
