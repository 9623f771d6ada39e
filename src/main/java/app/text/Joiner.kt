/*
 * Joins the parts with the separator placed between them, so an empty list gives an empty string.
 */
package app.text

object Joiner {
    @JvmStatic
    fun join(separator: String, parts: List<String>): String = parts.joinToString(separator)
}
