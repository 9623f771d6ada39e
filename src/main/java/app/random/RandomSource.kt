/*
 * Supplies random ints through an abstract nextInt; the Default instance forwards each call to a
 * shared source from Platform.instance.
 */
package app.random

import app.platform.Platform
import java.io.Serializable

abstract class RandomSource {
    abstract fun nextInt(): Int
    class Default(s: Int) : RandomSource(), Serializable {
        override fun nextInt(): Int = systemRandom.nextInt()
    }
    companion object {
        @JvmStatic val systemRandom: RandomSource = Platform.instance.defaultRandom()
        @JvmField val Default: Default = Default(0)
    }
}
