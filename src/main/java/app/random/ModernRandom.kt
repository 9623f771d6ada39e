package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

// kotlin-stdlib's PlatformThreadLocalRandom: the JDK's ThreadLocalRandom (API 24 and later).
class ModernRandom : SeededRandom() {
    override val random: Random get() = ThreadLocalRandom.current()
}
