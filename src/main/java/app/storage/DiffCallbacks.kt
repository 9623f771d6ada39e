package app.storage

interface DiffCallbacks<T> {

    fun areItemsTheSame(oldItem: T, newItem: T): Boolean

    fun areContentsTheSame(oldItem: T, newItem: T): Boolean

    /**
     * Told of a pair that is the same item with changed contents.
     */
    fun onChanged(oldItem: T, newItem: T)
}
