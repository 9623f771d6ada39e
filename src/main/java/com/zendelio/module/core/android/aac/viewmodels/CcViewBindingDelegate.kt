package com.zendelio.module.core.android.aac.viewmodels

import androidx.lifecycle.e_2
import androidx.lifecycle.o_2

/**
 * Start, stop and destroy callbacks leave this delegate's state untouched.
 */
@Suppress("NAME_SHADOWING")
class CcViewBindingDelegate<T> internal constructor(
) : e_2 {
    override fun a(owner: o_2) {
        throw NullPointerException()
    }
    override fun c() {}
    override fun d() {}
    override fun onStart(owner: o_2) {}
    override fun onStop(owner: o_2) {}
    override fun onDestroy(owner: o_2) {}
}
