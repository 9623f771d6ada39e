/*
 * A LiveData whose setters, made public here, throw unless the calling class name starts with the
 * name of the class that built it. The creator name is recorded once, at construction, by walking
 * the stack. When DebugFlags is off, every name is "", and "".startsWith("") is true, so every set
 * is allowed.
 */
package com.zendelio.module.core.android.livedata

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import debug.DebugFlags

@Keep
class ProtectedLiveData<T> : LiveData<T> {

    private val creator = getCaller()

    constructor() : super()

    constructor(value: T) : super(value)

    // Class name of the first stack frame that follows this class's own frames.
    private fun getCaller(): String {
        if (!DebugFlags.isEnabled()) { return "" }
        var isNext = false
        // The walk skips this class's own frames. If the first frame after them belongs to
        // LiveData or one of its inner classes, as when LiveData runs a posted value through
        // setValue, it returns creator so that internal dispatch passes.
        Thread.currentThread().stackTrace.forEach {
            if (it.className == ProtectedLiveData::class.java.name) {
                isNext = true
            } else if (isNext) {
                return if (it.className.startsWith(LiveData::class.java.name)) {
                    creator
                } else {
                    it.className
                }
            }
        }
        return ""
    }

    public override fun postValue(value: T) {
        // Prefix match: with creator "a.MyViewModel", calls from "a.MyViewModel$load$1" pass,
        // while calls from "a.MyFragment" throw IllegalAccessException before any value is stored.
        if (!getCaller().startsWith(creator)) throw IllegalAccessException("protected setter failed. creator: ${creator}, caller: ${getCaller()}")
        super.postValue(value)
    }

    public override fun setValue(value: T) {
        if (!getCaller().startsWith(creator)) throw IllegalAccessException("protected setter failed. creator: ${creator}, caller: ${getCaller()}")
        super.setValue(value)
    }

}
