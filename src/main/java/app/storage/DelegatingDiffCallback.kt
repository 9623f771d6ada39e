/*
 * A DiffUtil item callback that forwards to a delegate that can be swapped; with no delegate every
 * pair counts as different, and getChangePayload never returns a payload but only passes the pair
 * to onChanged.
 */
package app.storage

import androidx.recyclerview.widget.DiffUtil

class DelegatingDiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {

    var delegate: DiffCallbacks<T>? = null

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return delegate?.areItemsTheSame(oldItem, newItem) ?: false
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return delegate?.areContentsTheSame(oldItem, newItem) ?: false
    }

    override fun getChangePayload(oldItem: T, newItem: T): Any? {
        delegate?.onChanged(oldItem, newItem)
        return null
    }
}
