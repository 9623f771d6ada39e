/*
 * A generic lifecycle observer that only code in its own module can construct, since the
 * constructor is internal. Of its six lifecycle callbacks, onCreate is the only one with a body,
 * and the other five do nothing.
 */
package com.zendelio.module.core.android.aac.viewmodels

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

@Suppress("NAME_SHADOWING")
class CcViewBindingDelegate<T> internal constructor(
) : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        throw NullPointerException()
    }
    override fun onResume(owner: LifecycleOwner) {}
    override fun onPause(owner: LifecycleOwner) {}
    override fun onStart(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {}
    override fun onDestroy(owner: LifecycleOwner) {}
}
