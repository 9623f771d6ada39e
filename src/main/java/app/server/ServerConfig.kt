/*
 * Holds the server choice: the server list, the selected index and custom URL loaded from
 * preferences, and a lazily created notification manager. Each construction overwrites the
 * companion instance. currentUrl is null when debug flags are off. Otherwise, -1 gives the custom
 * URL, an index within the list gives that server's URL, and anything else logs and gives null.
 */
package app.server

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import prefs.PrefsHolder
import debug.DebugFlags
import util.Logger

class ServerConfig(
  val context: Context,
  val icon: Int,
  val servers: ArrayList<Server>,
) {

  val prefs = PrefsHolder.get(context)

  var selectedIndex = prefs.getInt(CURRENT_INDEX_KEY, 0)

  var customUrl = prefs.getString(CUSTOM_URL_KEY, "") ?: ""

  /**
   * On Android O and later, the first access also creates the low-importance cc_server channel.
   */
  val notificationManager = lazy {
    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
      .apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          createNotificationChannel(
            NotificationChannel(
              "cc_server",
              "서버변경",
              NotificationManager.IMPORTANCE_LOW
            )
          )
        }
      }
  }

  data class Server(val name: String, val url: String)


  init {
    instance = this
  }


  val currentUrl: String? get() =
    if (!DebugFlags.isEnabled()) {
      null
    } else {
      when {
        selectedIndex == -1 -> customUrl
        selectedIndex < servers.size -> servers[selectedIndex].url
        else -> {
          Logger.e("server is empty")
          null
        }
      }

    }

  companion object {
    const val CURRENT_INDEX_KEY = "cc_server_index"
    const val CUSTOM_URL_KEY = "cc_server_add"

    var instance: ServerConfig? = null
  }

}
