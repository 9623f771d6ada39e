package com.zendelio.order.jeonju

import android.view.LayoutInflater
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResourcePipelineTest {
    @Test
    fun appLayoutInflatesWithAppIds() {
        val context = RuntimeEnvironment.getApplication()
        val root = LayoutInflater.from(context).inflate(R.layout.browser_activity, null)
        assertTrue(root is FrameLayout)
        assertEquals(R.id.fragment, root.id)
        assertEquals(root, root.findViewById(R.id.fragment))
        assertTrue(context.getString(R.string.app_name).isNotEmpty())
    }
}
