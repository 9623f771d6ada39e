/*
 * Repeats text count times and treats a negative count as zero, so repeat(-2, "ab") gives "".
 */
package app.util

object StringUtils {
    @JvmStatic fun repeat(count: Int, text: String): String = text.repeat(maxOf(count, 0))
}
