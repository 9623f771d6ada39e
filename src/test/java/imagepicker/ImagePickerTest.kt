/*
 * Drives ImagePicker under Robolectric along the route a web page's single-image chooser takes.
 * The picker is stored in ImagePicker.pendingPickers under a fresh id; ActivityResultLauncher
 * starts CcActivityStarterActivity, which starts CcImagePickerActivity for result. The test hands
 * each result back to the starter that asked for it, as the platform would. The dispatcher's
 * callback or dismissCallback then records the outcome in results. The static fileDelegate and
 * permissionDelegate are set before each picker is made.
 */
package imagepicker

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import androidx.exifinterface.media.ExifInterface
import app.imagepicker.ImagePicker
import app.imagepicker.ResultCallback
import app.webview.WebFileHandler
import app.permission.PermissionGateImpl
import app.server.ActivityResultLauncher
import com.zendelio.module.common.tools.CcActivityStarterActivity
import com.zendelio.module.imagepicker2.CcImagePickerActivity
import debug.DebugFlags
import image.loader.UriResultDispatcher
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import photogallery.MediaStoreRows

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImagePickerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Collects outcomes in order: a Uri for a picked file, or the string cancel.
     */
    private val results = mutableListOf<Any>()
    private lateinit var starter: CcActivityStarterActivity
    /**
     * The intent the starter launched for result; answer() replies to it.
     */
    private lateinit var request: Intent

    @Before
    fun setUp() {
        MediaStoreRows.install()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        DebugFlags.context = app
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Up to 500 rounds of idle and a 10 ms sleep, failing after about 5 s.
     */
    private fun await(done: () -> Boolean) {
        repeat(500) { idle(); if (done()) return; Thread.sleep(10) }
        throw AssertionError("timed out")
    }

    /** Starts the picker as the web page's single-image chooser does and shows its chooser dialog. */
    private fun open(): Pair<CcImagePickerActivity, AlertDialog> {
        // The static delegates are set first, since the constructor is given them.
        ImagePicker.fileDelegate = WebFileHandler(app)
        ImagePicker.permissionDelegate = PermissionGateImpl(app)
        val dispatcher = UriResultDispatcher<Uri>(app).apply { resultCallback = { results.add(it) } }
        val picker = ImagePicker(app, dispatcher, ImagePicker.fileDelegate, ImagePicker.permissionDelegate)
        picker.params.maxWidth = 100
        picker.params.maxHeight = 100
        picker.dismissCallback = { results.add("cancel") }
        // getAndIncrement gives each picker its own id, which the intent carries as picker_id and
        // ResultCallback holds.
        val id = ImagePicker.idCounter.getAndIncrement()
        ImagePicker.pendingPickers[id] = picker
        val intent = Intent(app, CcImagePickerActivity::class.java).putExtra("params", picker.params).putExtra("picker_id", id)
        ActivityResultLauncher.launch(app, intent, ResultCallback(id, picker))
        // The launcher's start goes to the starter activity, which is built here so it can start
        // the picker activity for result.
        starter = Robolectric.buildActivity(CcActivityStarterActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        request = shadowOf(starter).nextStartedActivityForResult.intent
        val activity = Robolectric.buildActivity(CcImagePickerActivity::class.java, request).setup().get()
        // Lets the picker show its chooser dialog.
        idle()
        return activity to ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun answer(picker: Activity) {
        // The result is read only once the picker has finished, then delivered to the starter
        // under the request it started.
        await { picker.isFinishing }
        shadowOf(starter).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun cameraPhotoComesBackUprightAndFittedAsOneFileUri() {
        val (picker, chooser) = open()
        // Item 0 of the chooser is the camera.
        chooser.listView.performItemClick(null, 0, 0)
        idle()
        // The camera also goes through its own CcActivityStarterActivity, started by the picker.
        val camStarter = Robolectric.buildActivity(CcActivityStarterActivity::class.java, shadowOf(picker).nextStartedActivity).setup().get()
        val capture = shadowOf(camStarter).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        MediaStoreRows.shoot(app, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, 400, 300, ExifInterface.ORIENTATION_ROTATE_90)
        shadowOf(camStarter).receiveResult(capture, Activity.RESULT_OK, Intent())
        answer(picker)
        val uri = results.single() as Uri
        // The answer is a file URI pointing at the saved image.
        assertEquals("file", uri.scheme)
        // 400 by 300 turned upright is 300 by 400; fitting in 100 by 100 scales it by 100/400, to
        // 75 by 100.
        assertEquals(75 to 100, BitmapFactory.decodeFile(uri.path).run { width to height })
    }

    @Test
    fun cancelledChooserAnswersNothing() {
        val (picker, chooser) = open()
        // Cancelling the dialog finishes the picker; only dismissCallback fires, so no Uri is
        // recorded.
        chooser.cancel()
        answer(picker)
        assertEquals(listOf("cancel"), results)
    }
}
