/*
 * Adapts a subclass-supplied java.util.Random to RandomSource by forwarding nextInt.
 */
package app.random

import java.util.Random

abstract class SeededRandom : RandomSource() {
    abstract val random : Random
    final override fun nextInt(): Int {
        return random.nextInt()
    }
}
