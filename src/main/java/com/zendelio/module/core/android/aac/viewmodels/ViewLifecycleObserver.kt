package com.zendelio.module.core.android.aac.viewmodels

import androidx.lifecycle.e_2
import androidx.lifecycle.o_2

@Suppress("NAME_SHADOWING")
internal class ViewLifecycleObserver(
) : e_2 {
    override fun a(owner: o_2) {}
    override fun c() {}
    override fun d() {}
    /**
     * Start and stop events need no handling in this observer.
     */
    override fun onStart(owner: o_2) {}
    override fun onStop(owner: o_2) {}
    override fun onDestroy(owner: o_2) {
        throw NullPointerException()
    }
}
