/*
 * A lifecycle observer that uses annotations instead of overriding callbacks. The lifecycle
 * library calls the tagged methods on ON_STOP and ON_DESTROY, and both bodies are empty.
 */
package com.zendelio.module.core.android.extentions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

@Suppress("NAME_SHADOWING")
internal class RegisterReceiverObserver(
) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {}
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {}
}
