/*
 * Turns each incoming FCM message into a system notification and sends each refreshed token to
 * SetFcmTokenUseCase. A message is first mapped by FcmMapper into a title, content, optional image
 * and a bundle of extras. Tapping the notification opens SplashActivity with those extras.
 * Dependencies are injected by hand in onCreate before the base class starts. Token registration
 * runs in a main-thread scope that lives until onDestroy.
 */
package com.zendelio.order.presentation.fcm

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.zendelio.order.jeonju.R
import com.zendelio.order.presentation.ui.splash.SplashActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.android.HasAndroidInjector
import inject.AppSpec
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mapper.FcmMapper
import app.usecase.SetFcmTokenUseCase
import util.Logger
import dagger.internal.Preconditions

class FcmMessageService : FirebaseMessagingService() {
    @Inject
    lateinit var appSpec: AppSpec

    @Inject
    lateinit var setFcmTokenUseCase: SetFcmTokenUseCase

    @Inject
    lateinit var mapper: FcmMapper

    @Inject
    lateinit var notificationManager: NotificationManager

    @Inject
    lateinit var channelId: String

    companion object {
        const val NO_ID = 0
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later token updates.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun handleIntent(intent: Intent) {
        // Both keys are stripped from every intent before the base class reads it.
        intent.removeExtra("gcm.n.e")
        intent.removeExtra("gcm.notification.e")
        super.handleIntent(intent)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Logger.debug("@@@ onMessageReceived(${message.data})", this)

        // map
        val data = mapper.map(message)

        // create intent
        val uniqueRequestCode = System.currentTimeMillis().toInt()
        val pendingIntent = PendingIntent.getActivity(
            this, // context
            uniqueRequestCode, // request code
            Intent(this, SplashActivity::class.java).putExtras(data.bundle),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or
                    PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT,
        )

        // build notification
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .apply {
                appSpec.prepareNotification()
                setSmallIcon(R.drawable.ico_noti)
                setContentTitle(data.title)
                setContentText(data.content)
                setContentIntent(pendingIntent)
                setDefaults(NotificationCompat.DEFAULT_ALL)
                // Auto-cancel removes the notification once the user taps it.
                setAutoCancel(true)
                setWhen(System.currentTimeMillis())
                setStyle(
                    NotificationCompat.BigTextStyle().bigText(
                        data.content
                    )
                )
            }

        // create notification
        if (data.img.isNullOrEmpty().not()) {
            runBlocking(Dispatchers.IO) {
                showImageNotification(this@FcmMessageService, data, notificationBuilder)
            }
        } else {
            // A time-based id makes each push a new notification; two pushes in the same
            // millisecond share an id, so the second replaces the first.
            val uniqueNotificationId = System.currentTimeMillis().toInt()
            val notification = notificationBuilder.build()
            notificationManager.notify(uniqueNotificationId, notification)
        }
    }

    override fun onNewToken(token: String) {
        Logger.debug("onNewToken($token)", this)
        coroutineScope.launch {
            setFcmTokenUseCase(token).apply {
                onSuccess {
                    Logger.debug("setFcmRegister success", this@launch)
                }
                // On failure the user sees a toast with the error message, and the token is not
                // retried here.
                onError {
                    Logger.error("setFcmRegister error", this@launch)
                    Logger.toast("푸시토큰 등록에 실패했습니다: ${it.message}")
                }
            }
        }
    }

    override fun onCreate() {
        // Injection happens before super.onCreate so every lateinit field is set before the base
        // service runs. An Application without HasAndroidInjector stops the service with a
        // RuntimeException.
        val application = application
        if (application is HasAndroidInjector) {
            val injector = application.androidInjector()
            Preconditions.checkNotNull(injector, "%s.androidInjector() returned null", application.javaClass)
            injector.inject(this)
        } else {
            throw RuntimeException(
                String.format(
                    "%s does not implement %s",
                    application.javaClass.canonicalName,
                    HasAndroidInjector::class.java.canonicalName
                )
            )
        }
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops any token registration still running once the service is
        // destroyed.
        coroutineScope.cancel()
    }
}
