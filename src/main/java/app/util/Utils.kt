package app.util

import android.content.res.AssetManager
import util.Logger2

object Utils {
    @JvmStatic fun log(msg: String, owner: Any?) = Logger2.debug(msg, owner)
    @JvmStatic fun logError(msg: String, owner: Any?) = Logger2.error(msg, owner)

    @JvmStatic
    fun readAssetText(assets: AssetManager, name: String): String =
        assets.open(name).bufferedReader().use { it.readText() }
}
