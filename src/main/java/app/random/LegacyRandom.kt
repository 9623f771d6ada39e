/*
 * Gives each thread its own java.util.Random, created the first time that thread reads random.
 */
package app.random

import java.util.Random

// kotlin-stdlib's FallbackThreadLocalRandom: one java.util.Random per thread.
class LegacyRandom : SeededRandom() {
    private val perThread = object : ThreadLocal<Random>() {
        override fun initialValue() = Random()
    }

    override val random: Random get() = perThread.get()!!
}
