/*
 * Packs small UI and completion jobs into one Runnable type, so each can be passed wherever a
 * Runnable is accepted. The kind picks the job, and the two untyped arguments are cast only when
 * run executes.
 */
package dispatch

import android.content.Intent
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.TaskCompletionSource
import app.loading.LoadingSpinner
import service.ActivityLauncher
import service.TaskSupplier

// Runnable that runs one of several small jobs, chosen by kind.
internal class TaskRunnable(private val first: Any?, private val kind: Int, private val second: Any?) : Runnable {

    /**
     * Any kind outside 0 to 3, negatives included, goes to runTaskResume. If first or second does
     * not match the chosen branch's casts, run throws ClassCastException.
     */
    override fun run() = when (kind) {
        0 -> runGuarded()
        1 -> runSpin()
        2 -> runSetValue()
        3 -> runActivityLaunch()
        else -> runTaskResume()
    }

    // TaskGuards
    private fun runGuarded() {

        val releasable = first as TaskGuards.Releasable
        try {
            (second as Runnable).run()
        } finally {
            // Runs in finally, so the guard is released even when the wrapped runnable throws, and
            // the exception still propagates.
            releasable.release()
        }
    }

    // LoadingSpinner
    private fun runSpin() {

        val iconView = first as View
        val loadingSpinner = second as LoadingSpinner

        // Rotation is reset to 0 so that each spin starts from the unrotated position.
        iconView.rotation = 0.0f
        loadingSpinner.spin(iconView)
    }

    // LiveData
    @Suppress("UNCHECKED_CAST")
    private fun runSetValue() {

        val liveData = first as MutableLiveData<Any?>
        // The value setter of MutableLiveData must run on the main thread; a null second is stored
        // as is.
        liveData.value = second
    }

    // ActivityLauncher
    private fun runActivityLaunch() {

        val activityLauncher = first as ActivityLauncher
        activityLauncher.launch(second as Intent)
    }

    // TaskCompletionSource
    @Suppress("UNCHECKED_CAST")
    private fun runTaskResume() {

        val task = first as TaskSupplier
        val resultCallback = second as TaskCompletionSource<Any?>

        // Any Exception from supply completes the source exceptionally instead of escaping run; a
        // Throwable that is not an Exception is not caught.
        try {
            val result = task.supply()
            resultCallback.setResult(result)
        } catch (e: Exception) {
            resultCallback.setException(e)
        }
    }
}
