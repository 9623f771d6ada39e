/*
 * Handles a pick from the server list dialog. It stores the chosen index, then relaunches the
 * app's own main activity through a restarter activity and ends the process. A pick one past the
 * last server stores -1, which ServerConfig reads as the custom URL.
 */
package app.server

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import com.zendelio.module.common.tools.CcServerRestarterActivity
import util.Logger

class RestartClickListener(private val config: ServerConfig, private val activity: Activity) : DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface?, which: Int) {
    activity.apply {
      config.run {
        // With 3 servers, which 3 becomes -1, while 0 to 2 are kept.
        selectedIndex = if (servers.size == which) -1 else which
        // commit() writes synchronously, so the index is saved before the process exits below.
        prefs.edit().putInt(ServerConfig.CURRENT_INDEX_KEY, selectedIndex).commit()

        val intent = Intent(Intent.ACTION_MAIN)
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // 패키지에 속하는 activity 중 첫번째 activity 를 찾음.
        context.packageManager.queryIntentActivities(intent, 0)
          .firstOrNull { it.activityInfo.packageName == context.packageName }?.run {
            intent.setComponent(ComponentName(context.packageName, activityInfo.name))
          }
          ?.let {
            startActivity(Intent(context, CcServerRestarterActivity::class.java).putExtra("cc_server_intent", it))
            finish()
            Runtime.getRuntime().exit(0)
          }
          ?: Logger.e("restart failed")

      }
    }
  }
}
