/*
 * Shared entity regexes, a tag pattern and colour parsing, plus a Tag record whose end defaults to
 * 0 and can be set after creation.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import java.util.regex.Pattern

object HtmlTagParser {
    @JvmField
    val LT_ENTITY: Regex = "&lt;?".toRegex()
    @JvmField
    val GT_ENTITY: Regex = "&gt;?".toRegex()
    @JvmField
    val AMP_ENTITY: Regex = "&amp;?".toRegex()


    /**
     * For "<font:#ff0000>" the groups are "", "font" and "#ff0000"; for "</b>" they are "/", "b"
     * and none.
     */
    @JvmField
    val TAG_PATTERN: Pattern = "<(/?)(.+?)(?::(.+?))?>".toPattern()

    @JvmStatic
    fun parseColor(context: Context, colorInfo: String): Int {
        // An @color name that resolves to id 0, and any text with neither prefix, both reach the
        // exception.
        when {
            colorInfo.startsWith("@color/") -> {
                val colorRes = colorInfo.substringAfter("/")
                val colorId = context.resources.getIdentifier(colorRes, "color", context.packageName)
                if (colorId != 0) {
                    return ContextCompat.getColor(context, colorId)
                }
            }
            colorInfo.startsWith("#") -> {
                return Color.parseColor(colorInfo)
            }
        }
        throw IllegalArgumentException("parse '$colorInfo' is failed")
    }

    internal data class Tag(val name: String, val attr: String?, val start: Int, var end: Int = 0)

}
