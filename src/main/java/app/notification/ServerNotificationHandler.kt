/*
 * Acts only when DebugFlags is enabled: on FOREGROUND it builds an ongoing notification titled
 * with the selected server from app.appConfig, whose tap target and two actions each open
 * CcServerSwitcherActivity with a different boolean extra, and on other states it cancels id 5050.
 */
package app.notification

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zendelio.module.common.tools.CcServerSwitcherActivity
import com.zendelio.order.presentation.App
import app.server.ForegroundTracker
import debug.DebugFlags
import util.Logger

/**
 * Lifecycle callback that posts an ongoing server notification on FOREGROUND and cancels it for every
 * other state.
 */
internal class ServerNotificationHandler(private val app: App) : (ForegroundTracker.LifecycleState) -> Unit {
    override fun invoke(state: ForegroundTracker.LifecycleState) {
        when (state) {
            ForegroundTracker.LifecycleState.FOREGROUND -> {
                val switcher = app.appConfig
                if (!DebugFlags.isEnabled()) return
                val name = if (DebugFlags.isEnabled()) {
                    val idx = switcher.selectedIndex
                    // Index -1 takes the title from the host of customUrl; a URL without a host
                    // makes the !! throw.
                    if (idx == -1) {
                        Uri.parse(switcher.customUrl).host!!
                    } else if (idx < switcher.servers.size) {
                        switcher.servers[switcher.selectedIndex].name
                    } else {
                        Logger.log("server is empty")
                        null
                    }
                } else null
                if (name == null) return

                val ctx = switcher.context
                val builder = NotificationCompat.Builder(ctx, "cc_server").apply {
                    setSmallIcon(switcher.icon)
                    setContentTitle(name)
                    setContentText("변경하려면 클릭하세요")
                }

                // Main list action
                val mainIntent = Intent(ctx, CcServerSwitcherActivity::class.java).apply {
                    putExtra("cc_server_list", true)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // Request codes 5050, 5051 and 5052 differ because the three intents differ only
                // in extras, which do not make PendingIntents distinct; FLAG_UPDATE_CURRENT
                // refreshes the extras on each repost.
                val mainPending = PendingIntent.getActivity(
                    ctx, 5050, mainIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                builder.setContentIntent(mainPending)

                // Action 1: stop
                val stopIntent = Intent(ctx, CcServerSwitcherActivity::class.java).apply {
                    putExtra("cc_server_stop", true)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                val stopPending = PendingIntent.getActivity(
                    ctx, 5051, stopIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                builder.addAction(0, "닫기", stopPending)

                // Action 2: direct input
                val addIntent = Intent(ctx, CcServerSwitcherActivity::class.java).apply {
                    putExtra("cc_server_add", true)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                val addPending = PendingIntent.getActivity(
                    ctx, 5052, addIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                builder.addAction(1, "직접입력", addPending)

                // Ongoing keeps the user from swiping it away, so it stays until the cancel branch
                // removes it.
                builder.setOngoing(true)
                val notification = builder.build()

                val mgr = switcher.notificationManager.value
                // Id 5050 is the same one the cancel branch uses, so each foreground event
                // replaces the earlier notification.
                mgr.notify(5050, notification)
            }
            else -> {
                val switcher = app.appConfig
                if (!DebugFlags.isEnabled()) return
                NotificationManagerCompat.from(switcher.context).cancel(5050)
            }
        }
    }
}
