/*
 * Starts CcImagePickerActivity under Robolectric with the extras its callers give: an output
 * directory as path, a method value and a 100 by 100 size limit. The activity answers only with a
 * PICKER_FINISH broadcast whose file extra names the result, so finished() polls the recorded
 * broadcasts. setUp grants the camera permission, sets DebugFlags.context and installs
 * MediaStoreRows. The tests use MediaStoreRows to write a photo to a capture URI or to add one to
 * the store. In these tests method 1 starts a camera capture, 3 shows a chooser whose second item
 * picks from content, and adding 4 asks for a crop.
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
import androidx.exifinterface.media.ExifInterface
import com.zendelio.module.imagepicker.CcImagePickerActivity
import debug.DebugFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import photogallery.MediaStoreRows
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.app.AlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CcImagePickerActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The output directory passed as path; camera results are saved in it.
     */
    private val out = File(app.cacheDir, "out")

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        DebugFlags.context = app
        MediaStoreRows.install()
    }

    /** Started by intent with the extras its callers give; answers with the PICKER_FINISH broadcast. */
    private fun open(method: Int) = Robolectric.buildActivity(CcImagePickerActivity::class.java, Intent(app, CcImagePickerActivity::class.java)
        .putExtra("path", Uri.fromFile(out)).putExtra("method", method).putExtra("maxsizex", 100).putExtra("maxsizey", 100)).setup()

    /**
     * Returns the activity itself, for tests that never recreate it.
     */
    private fun start(method: Int) = open(method).get()

    /**
     * Up to 500 rounds of looper idle and a 10 ms sleep, returning the latest PICKER_FINISH
     * broadcast; after about 5 s it fails.
     */
    private fun finished(): Intent {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).broadcastIntents.lastOrNull { it.action == "com.zendelio.module.intent.action.PICKER_FINISH" }?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no PICKER_FINISH")
    }

    @Test
    fun cameraPhotoIsSavedUprightAndFittedInThePathDirectory() {
        // Kept as the controller so the activity can be recreated.
        val controller = open(method = 1)
        val capture = shadowOf(controller.get()).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // Recreated (rotated) while the camera is open: no answer yet, no second capture, and the photo comes to the new one.
        val picker = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        // No answer is broadcast while the camera is still open.
        assertNull(shadowOf(app).broadcastIntents.find { it.action == "com.zendelio.module.intent.action.PICKER_FINISH" })
        assertNull(shadowOf(picker).nextStartedActivityForResult)
        // Writes a 400 by 300 photo tagged ROTATE_90 to the capture's EXTRA_OUTPUT URI.
        MediaStoreRows.shoot(app, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, 400, 300, ExifInterface.ORIENTATION_ROTATE_90)
        // The result comes to the new activity with request code 1.
        picker.onActivityResult(1, Activity.RESULT_OK, Intent())
        val file = finished().getStringExtra("file")!!
        assertEquals(out.path, File(file).parent)
        // Turned upright, the photo is 300 by 400; fitting that in 100 by 100 scales it by
        // 100/400, giving 75 by 100.
        assertEquals(75 to 100, BitmapFactory.decodeFile(file).run { width to height })
    }

    @Test
    fun cancelledCameraBroadcastsWithoutAFile() {
        val picker = start(method = 1)
        val capture = shadowOf(picker).nextStartedActivityForResult.intent
        shadowOf(picker).receiveResult(capture, Activity.RESULT_CANCELED, null)
        // A cancel still answers, with no file extra.
        assertNull(finished().getStringExtra("file"))
        // list() is null for a missing directory, so this asserts that the directory exists and
        // holds nothing.
        assertEquals(emptyList<String>(), out.list()!!.toList())
    }

    @Test
    fun albumChosenInTheChooserIsCopiedIntoTheCache() {
        val photo = MediaStoreRows.addPhoto(app, "A", 300, 400)
        val picker = start(method = 3)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 0)
        val pick = shadowOf(picker).nextStartedActivityForResult
        // The pick uses ACTION_GET_CONTENT with request code 2.
        assertEquals(Intent.ACTION_GET_CONTENT to 2, pick.intent.action to pick.requestCode)
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        val file = finished().getStringExtra("file")!!
        // A picked photo is copied into the cache's imagepicker directory, not into path.
        assertEquals(File(app.cacheDir, "imagepicker").path, File(file).parent)
        // 300 by 400 scaled by 100/400 gives 75 by 100.
        assertEquals(75 to 100, BitmapFactory.decodeFile(file).run { width to height })
    }

    @Test
    fun withoutACropAppTheUncroppedFileIsReturnedWithAMessage() {
        // 1 or 4 is 5: camera plus crop.
        val picker = start(method = 1 or 4)
        val capture = shadowOf(picker).nextStartedActivityForResult.intent
        MediaStoreRows.shoot(app, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, 40, 30, ExifInterface.ORIENTATION_NORMAL)
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, Intent())
        // 40 by 30 already fits in 100 by 100, so the photo comes back at its own size and
        // uncropped when no crop app resolves.
        assertEquals(40 to 30, BitmapFactory.decodeFile(finished().getStringExtra("file")!!).run { width to height })
        assertEquals("이미지를 크롭할 수 없습니다", ShadowToast.getTextOfLatestToast())
    }
}
