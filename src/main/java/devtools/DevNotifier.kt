/*
 * Posts an ongoing developer notification whose close action opens CcDevActivity with the stop
 * extra. getInstance creates one notifier on first use and then keeps returning it.
 */
package devtools

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zendelio.module.common.dev.CcDevActivity

/** The developer notification (id 8565); its action opens CcDevActivity with the stop extra. */
class DevNotifier(context: Context) {
    /**
     * Keeps the application context, so the shared instance holds no activity.
     */
    @JvmField val context: Context = context.applicationContext

    fun start() {
        // Notification channels exist only from API 26, so older builds post without creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java)!!
                .createNotificationChannel(NotificationChannel("cc_dev", "개발자 도구", NotificationManager.IMPORTANCE_LOW))
        }
        val stop = Intent(context, CcDevActivity::class.java).putExtra("EXTRA_BOOLEAN_STOP", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 8565 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras. FLAG_IMMUTABLE keeps the intent from being changed when it is sent.
        val notification = NotificationCompat.Builder(context, "cc_dev")
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle("개발자 도구")
            .setOngoing(true)
            .addAction(0, "닫기", PendingIntent.getActivity(context, 8565, stop, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            .build()
        // Reusing id 8565 replaces any notification already posted, so repeated start calls still
        // show one notification.
        NotificationManagerCompat.from(context).notify(8565, notification)
    }

    companion object {
        @JvmField var instance: DevNotifier? = null

        @JvmStatic fun getInstance(context: Context): DevNotifier = instance ?: DevNotifier(context).also { instance = it }
    }
}
