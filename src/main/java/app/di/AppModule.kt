package app.di

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.zendelio.order.jeonju.R

/** The app's provider methods that the generated factories call. */
class AppModule {
    /** The notification manager, with the push channel (channelId) created on Android O and later. */
    fun provide(context: Context, channelId: String): NotificationManager =
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH))
            }
        }
}
