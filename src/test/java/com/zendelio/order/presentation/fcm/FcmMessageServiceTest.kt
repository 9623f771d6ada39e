/*
 * Feeds FcmMessageService, under Robolectric at SDK 35, the calls FCM makes on a device: either a
 * data-only RemoteMessage built from string pairs or a new token. It then reads what the service
 * posted to the NotificationManager or registered with the push server. startFirebase runs before
 * each test. The tests that need the server open it through standIns() and close it with use.
 */
package com.zendelio.order.presentation.fcm

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.zendelio.order.jeonju.Application
import com.zendelio.order.jeonju.R
import com.zendelio.order.presentation.ui.splash.SplashActivity
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.PushServer
import standin.await
import standin.awaitCall
import standin.startFirebase
import standin.standIns
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** Push message and registration: FCM hands the service a message or a new token, as on a device. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class FcmMessageServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)!!
    private val service by lazy { Robolectric.buildService(FcmMessageService::class.java).create().get() }

    @Before
    fun setUp() = startFirebase()

    /**
     * Every pair becomes a string in the message's data Bundle; single() also checks that exactly
     * one notification was posted.
     */
    private fun push(vararg data: Pair<String, String>): Notification {
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
        return shadowOf(manager).allNotifications.single()
    }

    @Test
    fun pushShowsNotificationThatOpensSplashWithItsExtras() {
        // type and data travel to the tap intent, which opens SplashActivity with them as extras.
        val n = push("title" to "Sale", "content" to "Half price today", "type" to "url", "data" to "https://main.example/event")
        val channel = app.getString(R.string.default_notification_channel_id)
        assertEquals(channel, n.channelId)
        // The channel the notification names exists in the manager.
        assertNotNull(manager.getNotificationChannel(channel))
        assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Half price today", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        val tap = shadowOf(n.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        assertEquals("url", tap.getStringExtra("type"))
        assertEquals("https://main.example/event", tap.getStringExtra("data"))
    }

    @Test
    fun pushWithImageShowsThePicture() = standIns().use { server ->
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }
        server.push.uploads += PushServer.Upload("/event", null, "banner.png", "image/png", png.toByteArray())
        val n = push("title" to "Sale", "content" to "Half price", "img" to "https://notify.example/uploads/0")
        // The picture extra is decoded from that upload, so its width is 40.
        val picture = n.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap::class.java)!!
        assertEquals(40, picture.width)
        assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun pushWithImageThatCannotBeLoadedStillShows() {
        // No server is opened here, so the image cannot load; the notification is still posted,
        // without a picture and with the content as its text.
        val n = push("title" to "Sale", "content" to "Half price", "img" to "https://notify.example/uploads/9")
        assertNull(n.extras.get(Notification.EXTRA_PICTURE))
        assertEquals("Half price", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun newTokenIsRegisteredWithTheStoredMember() = standIns().use { server ->
        awaitCall { (app as Application).componentLazy.value.repositoryProvider.get().setMemberId("m-7") }
        service.onNewToken("token-1")
        // Polls until the server holds exactly one device.
        val device = await { server.push.devices.values.singleOrNull() }
        assertEquals("token-1", device.token)
        assertEquals("m-7", device.uid)
        // aid is the app_id string resource, and os is android.
        assertEquals(app.getString(R.string.app_id), device.aid)
        assertEquals("android", device.os)
        assertTrue(device.use)
    }
}
