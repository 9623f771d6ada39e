package run

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import android.widget.VideoView
import com.zendelio.order.jeonju.R
import com.zendelio.order.presentation.StartFlow
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import kotlin.system.exitProcess

/**
 * The README's start command: the app started from the launcher's intent, as a phone starts it, through
 * the screens it opens by itself (splash, permission intro, web screen). The run does the host's part only:
 * the splash video ends, the user allows the permissions and taps the confirm button. Each screen is
 * printed once laid out (activity, visible texts, the URL the web view loads; on the web screen, the update
 * message a newer new_version brings) and saved as target/screens/N-name.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun : StartFlow() {
    private var shown = 0

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The screen of [activity], or the message [dialog] it shows. */
    private fun show(activity: Activity, dialog: View? = null) {
        val root = dialog ?: activity.window.decorView
        waitFor("the layout") { root.width > 0 }
        println("== screen ${++shown}: ${activity.javaClass.name}${if (dialog != null) " (message)" else ""}")
        texts(root).forEach { println("   text: $it") }
        root.findViewById<WebView>(R.id.webview)?.let { println("   web view loads: ${shadowOf(it).lastLoadedUrl}") }
        val file = File("target/screens/$shown-${activity.javaClass.simpleName}.png").apply { parentFile.mkdirs() }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   saved: ${file.path}")
    }

    @Test
    fun run() {
        Files.copy(Paths.get("stubs/standin/version.json"), version, StandardCopyOption.REPLACE_EXISTING)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        show(splash)
        shadowOf(splash.findViewById<VideoView>(R.id.videoView)!!).onCompletionListener.onCompletion(null)
        var screen: Activity = splash
        while (true) {
            var next: android.content.Intent? = null
            waitFor("the next screen") { next = shadowOf(screen).nextStartedActivity; next != null || ShadowDialog.getLatestDialog()?.isShowing == true }
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { return show(screen, it.window!!.decorView) }
            screen = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<Activity>, next).setup().get()
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
            if (screen.findViewById<View>(R.id.webview) != null && next!!.getStringExtra("new_version") != null) {
                waitFor("the update message") {
                    val text = screen.findViewById<View>(com.google.android.material.R.id.snackbar_text)
                    val at = IntArray(2).also { text?.getLocationInWindow(it) }
                    text?.isShown == true && at[1] + text.height <= screen.window.decorView.height
                }
            }
            show(screen)
            val confirm = screen.findViewById<View>(R.id.confirm_button) ?: break
            shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, 4096).requestedPermissions!!.filterNotNull().toTypedArray())
            println("   (the user allows the permissions and taps the confirm button)")
            confirm.performClick()
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppRun::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
