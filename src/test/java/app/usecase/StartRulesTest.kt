package app.usecase

import android.app.Application
import android.os.Build
import com.zendelio.order.presentation.ui.splash.SplashFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The splash's rules: version comparison and the start URL's building. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartRulesTest {
    @Test
    fun versionsCompareByNumberPartByPart() {
        val comparator = VersionComparator()
        assertTrue(comparator.isNewerVersion("1.2", "1.10"))
        assertTrue(comparator.isNewerVersion("1.0.0", "1.0.1"))
        assertFalse(comparator.isNewerVersion("1.2", "1.2.0"))
        assertFalse(comparator.isNewerVersion("2.0", "1.9.9"))
        assertTrue(comparator.isNewerVersion("1.x", "1.1"))
    }

    @Test
    fun startUrlGetsTheBaseUrlWhenRelativeAndOsAndAppVersions() {
        val fragment = SplashFragment().apply { baseUrl = "https://main.example" }
        val os = Build.VERSION.RELEASE
        assertEquals("https://main.example/shop?osver=$os&appver=1.0.0", fragment.buildUrl("/shop", "1.0.0"))
        assertEquals("https://other.example/a?b=1&osver=$os&appver=2.1", fragment.buildUrl("https://other.example/a?b=1", "2.1"))
    }
}
