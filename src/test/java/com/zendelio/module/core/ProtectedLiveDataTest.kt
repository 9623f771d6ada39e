/*
 * Tests ProtectedLiveData, which in a debuggable app accepts setValue and postValue only from the
 * class that created it and throws IllegalAccessException otherwise. Outside debug, any caller may
 * set it. LiveDataOwner creates the data, so its calls come from the creator; direct calls from
 * the test class come from someone else. runAs sets DebugFlags.context and switches the debuggable
 * flag before each case.
 */
package com.zendelio.module.core

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Looper
import com.zendelio.module.core.android.livedata.ProtectedLiveData
import debug.DebugFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Creates the live data, so only code of this class may set it in debug. */
class LiveDataOwner {
    val data = ProtectedLiveData<String>()
    fun set(value: String) { data.setValue(value) }
    fun post(value: String) = data.postValue(value)
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProtectedLiveDataTest {
    private fun runAs(debug: Boolean) = RuntimeEnvironment.getApplication().also {
        DebugFlags.context = it
        // or sets the debuggable bit and and with inv() clears it, so each case is fixed however
        // the flags started.
        it.applicationInfo.flags = if (debug) it.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
            else it.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
    }

    @Test
    fun inDebugOnlyTheCreatorSetsDirectlyOrByPost() {
        runAs(debug = true)
        val owner = LiveDataOwner()
        owner.set("mine")
        assertEquals("mine", owner.data.value)
        owner.post("posted")
        // postValue delivers on the main looper, so the value changes only after this idle.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("posted", owner.data.value)
        // The call comes from the test class rather than the owner, so in debug it must throw.
        assertThrows(IllegalAccessException::class.java) { owner.data.setValue("theirs") }
        assertThrows(IllegalAccessException::class.java) { owner.data.postValue("theirs") }
    }

    @Test
    fun inReleaseAnyoneSets() {
        runAs(debug = false)
        val owner = LiveDataOwner()
        owner.data.setValue("theirs")
        assertEquals("theirs", owner.data.value)
    }
}
