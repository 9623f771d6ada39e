/*
 * Lazily yields all descendants in depth-first pre-order, each child before its subtree; the root
 * is excluded.
 */
package app.viewtree

import android.view.View
import android.view.ViewGroup

fun ViewGroup.descendants(): Sequence<View> {
    return sequence {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            yield(child)
            if (child is ViewGroup) {
                yieldAll(child.descendants())
            }
        }
    }
}
