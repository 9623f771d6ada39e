package app.platform

import app.compat.ApiLevelFactory
import app.random.LegacyRandom
import app.random.RandomSource

// kotlin-stdlib's PlatformImplementations in the project's names: the default random source,
// a per-thread java.util.Random unless a subclass knows better.
open class PlatformSupport {
    open fun createDelegate(): RandomSource = LegacyRandom()

    fun defaultRandom(): RandomSource = createDelegate()
}

// kotlin-stdlib's IMPLEMENTATIONS: the one PlatformSupport, chosen by API level.
object Platform {
    val instance: PlatformSupport = ApiLevelFactory()
}
