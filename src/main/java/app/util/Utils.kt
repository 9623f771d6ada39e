/*
 * Forwards debug and error messages to Logger, and reads a whole asset as text, closing the stream
 * even when reading fails.
 */
package app.util

import android.content.res.AssetManager
import util.Logger

object Utils {
    @JvmStatic fun log(msg: String, owner: Any?) = Logger.debug(msg, owner)
    @JvmStatic fun logError(msg: String, owner: Any?) = Logger.error(msg, owner)

    @JvmStatic
    fun readAssetText(assets: AssetManager, name: String): String =
        assets.open(name).bufferedReader().use { it.readText() }
}
