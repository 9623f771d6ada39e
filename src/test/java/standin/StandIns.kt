package standin

import android.os.Looper
import android.provider.Settings
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files
import java.nio.file.Path

/** The stand-ins of stubs/standin, with Remote Config's `version` in a file of this run; null: no such file. */
fun standIns(version: String? = null): StandInServer {
    val file: Path = Files.createTempFile("version", ".json")
    if (version == null) Files.delete(file) else Files.writeString(file, version)
    return StandInServer(file)
}

/** Runs the main looper until [what] gives a value (work on other threads goes on meanwhile). */
fun <T : Any> await(what: () -> T?): T {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        what()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

/** Runs [block] off the main thread, as the app's coroutines do, running the main looper meanwhile. */
@OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class, kotlinx.coroutines.DelicateCoroutinesApi::class)
fun <T : Any> awaitCall(block: suspend () -> T): T =
    GlobalScope.async(Dispatchers.IO) { block() }.let { call -> await { if (call.isCompleted) call.getCompleted() else null } }

/**
 * Firebase keeps its apps in static state, which Robolectric keeps from test to test: start it afresh, as the
 * system does at process start through the app's FirebaseInitProvider.
 */
fun startFirebase() {
    val app = RuntimeEnvironment.getApplication()
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e1f2a3b4c5d6e7f") // set on every device
    FirebaseApp.clearInstancesForTest()
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.zendelio.order.jeonju.firebaseinitprovider")
}
