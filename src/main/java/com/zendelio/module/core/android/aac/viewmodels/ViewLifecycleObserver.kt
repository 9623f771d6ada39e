/*
 * A lifecycle observer that only code in its own module can use. Of its six callbacks, onDestroy
 * is the only one with a body, and onCreate, onStart, onResume, onPause and onStop are all empty.
 */
package com.zendelio.module.core.android.aac.viewmodels

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

@Suppress("NAME_SHADOWING")
internal class ViewLifecycleObserver(
) : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {}
    override fun onResume(owner: LifecycleOwner) {}
    override fun onPause(owner: LifecycleOwner) {}
    override fun onStart(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {}
    override fun onDestroy(owner: LifecycleOwner) {
        throw NullPointerException()
    }
}
