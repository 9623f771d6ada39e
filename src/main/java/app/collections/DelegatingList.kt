/*
 * Base for a read-only list whose size is recomputed by computeSize on every read; removing by
 * index always throws.
 */
package app.collections

import java.util.AbstractList

abstract class DelegatingList<E> : AbstractList<E>() {

    abstract fun computeSize(): Int

    abstract fun getAt(index: Int): E

    final override val size: Int
        get() = computeSize()

    final override fun removeAt(index: Int): E {
        throw UnsupportedOperationException("remove")
    }
}
