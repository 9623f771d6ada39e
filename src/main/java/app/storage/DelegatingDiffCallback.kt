package app.storage

import androidx.recyclerview.widget.q_2

/**
 * Without a delegate both checks return false, so every item counts as different.
 */
class DelegatingDiffCallback<T : Any> : q_2.e_2<T>() {

    var delegate: DiffCallbacks<T>? = null

    override fun a(oldItem: T, newItem: T): Boolean {
        return delegate?.areItemsTheSame(oldItem, newItem) ?: false
    }

    override fun b(oldItem: T, newItem: T): Boolean {
        return delegate?.areContentsTheSame(oldItem, newItem) ?: false
    }

    /**
     * Always returns null as the change payload; the delegate is only notified.
     */
    override fun c(oldItem: T, newItem: T): Any? {
        delegate?.onChanged(oldItem, newItem)
        return null
    }
}
