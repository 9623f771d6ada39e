package service

import android.content.Intent

/** Starts an activity for TaskRunnable's launch kind. */
fun interface ActivityLauncher {
    fun launch(intent: Intent)
}
