/*
 * Chooses a RandomSource by platform level: createDelegate returns LegacyRandom below Android N
 * and ModernRandom otherwise.
 */
package app.compat

import android.os.Build
import app.platform.PlatformSupport
import app.random.LegacyRandom
import app.random.RandomSource
import app.random.ModernRandom

open class ApiLevelFactory : PlatformSupport() {
    private val sdkInt: Int? by lazy(LazyThreadSafetyMode.PUBLICATION) {
        val version = try {
            val cls = Class.forName("android.os.Build\$VERSION")
            val field = cls.getField("SDK_INT")
            field.get(null) as? Int
        } catch (e: Throwable) {
            null
        }
        // Zero, negative, non-Int or unreadable values become null, so createDelegate falls back
        // to ModernRandom.
        version?.takeIf { it > 0 }
    }

    final override fun createDelegate(): RandomSource {
        val level = sdkInt
        return if (level != null && level < Build.VERSION_CODES.N) {
            LegacyRandom()
        } else {
            ModernRandom()
        }
    }
}
