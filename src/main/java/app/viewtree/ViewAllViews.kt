/*
 * Lazily yields the view itself, then, for a ViewGroup, all its descendants depth-first.
 */
package app.viewtree

import android.view.View
import android.view.ViewGroup

fun View.allViews(): Sequence<View> {
    return sequence {
        yield(this@allViews)
        if (this@allViews is ViewGroup) {
            yieldAll(this@allViews.descendants())
        }
    }
}
