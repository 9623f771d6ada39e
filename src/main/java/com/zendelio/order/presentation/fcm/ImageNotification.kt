package com.zendelio.order.presentation.fcm

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.zendelio.order.data.data.FcmData

/** Posts the notification with the message's image (`img`) as a big picture; without it when it can't load. */
fun showImageNotification(context: Context, data: FcmData, builder: NotificationCompat.Builder) {
    runCatching { Glide.with(context).asBitmap().load(data.img).submit().get() }.getOrNull()?.let {
        builder.setLargeIcon(it).setStyle(NotificationCompat.BigPictureStyle().bigPicture(it))
    }
    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .notify(System.currentTimeMillis().toInt(), builder.build())
}
