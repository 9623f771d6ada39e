package photogallery

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.zendelio.module.photogallery.CcPhotoGalleryActivity
import com.zendelio.order.jeonju.R
import debug.DebugFlags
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
import java.io.File
import android.app.Activity
import android.content.ContentValues
import android.provider.MediaStore
import app.photogallery.MediaScanListener
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CcPhotoGalleryActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val out = File(app.cacheDir, "gallery_out")

    @Before
    fun setUp() {
        MediaStoreRows.install()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
        DebugFlags.context = app
    }

    /** Started by intent with the extras its callers give; answers with the PHOTO_GALLERY_FINISH broadcast. */
    private fun open(limit: Int, max: Int, camera: Boolean = false) = Robolectric.buildActivity(CcPhotoGalleryActivity::class.java, Intent(app, CcPhotoGalleryActivity::class.java)
        .putExtra("output", Uri.fromFile(File(app.cacheDir, "camera"))).putExtra("type", 1).putExtra("limit", limit).putExtra("camera", camera)
        .putExtra("maxsizex", max).putExtra("maxsizey", max).putExtra("output_temp", Uri.fromFile(out))).setup()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    private fun start(limit: Int, max: Int, camera: Boolean = false) = open(limit, max, camera).get()

    private fun tap(gallery: CcPhotoGalleryActivity, vararg positions: Int) = positions.forEach {
        gallery.recyclerView.findViewHolderForAdapterPosition(it)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun finished(): Intent {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).broadcastIntents.lastOrNull { it.action == "com.zendelio.module.intent.action.PHOTO_GALLERY_FINISH" }?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no PHOTO_GALLERY_FINISH")
    }

    @Test
    fun selectedPhotosComeBackResizedIntoOutputTemp() {
        MediaStoreRows.addPhoto(app, "Trip", 400, 200, age = 0)
        MediaStoreRows.addPhoto(app, "Home", 60, 60, age = 10)
        MediaStoreRows.addPhoto(app, null, 8, 8, age = 20)
        val gallery = start(limit = 3, max = 100)
        assertEquals("전체보기", gallery.requireViewById<TextView>(R.id.title).text.toString())
        assertEquals(listOf("전체보기", "Trip", "Home", "기타"), gallery.albums.map { it.displayName })
        tap(gallery, 1, 0)
        assertEquals("2/3", gallery.requireViewById<TextView>(R.id.count).text.toString())
        gallery.requireViewById<View>(R.id.submit).performClick()
        val uris = finished().getParcelableArrayListExtra<Uri>("uris")!!
        assertEquals(listOf(out.path, out.path), uris.map { File(it.path!!).parent })
        assertEquals(listOf(60 to 60, 100 to 50), uris.map { BitmapFactory.decodeFile(it.path).run { width to height } })
    }

    @Test
    fun closingWithoutSubmitBroadcastsNoUris() {
        MediaStoreRows.addPhoto(app, "Trip", 8, 8)
        val controller = open(limit = 3, max = 0)
        tap(controller.get(), 0)
        controller.get().onBackPressed()
        controller.pause().stop().destroy()
        assertEquals(null, finished().getParcelableArrayListExtra<Uri>("uris"))
    }

    @Test
    fun selectionStopsAtTheLimitAndTheTitleSwitchesAlbums() {
        MediaStoreRows.addPhoto(app, "Trip", 8, 8, age = 0)
        MediaStoreRows.addPhoto(app, "Home", 8, 8, age = 10)
        MediaStoreRows.addPhoto(app, "Home", 8, 8, age = 20)
        val gallery = start(limit = 2, max = 0)
        tap(gallery, 0, 1, 2)
        assertEquals("최대 2개까지 선택 가능합니다.", ShadowToast.getTextOfLatestToast())
        assertEquals(2, gallery.adapter.selectedUris.size)
        gallery.requireViewById<View>(R.id.title).performClick()
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 2, 0)
        assertEquals("Home", gallery.requireViewById<TextView>(R.id.title).text.toString())
        assertEquals(2, gallery.adapter.itemCount)
    }

    @Test
    fun cameraCellShootsAndTheScannedPhotoJoinsTheList() {
        MediaStoreRows.addPhoto(app, "Trip", 8, 8)
        val gallery = start(limit = 3, max = 0, camera = true)
        tap(gallery, 0)
        val capture = shadowOf(gallery).nextStartedActivityForResult
        assertEquals(123, capture.requestCode)
        MediaStoreRows.shoot(app, capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, 8, 8, 1)
        shadowOf(gallery).receiveResult(capture.intent, Activity.RESULT_OK, Intent())
        // The media scanner's part: the file becomes a row, then the gallery hears the scan is done.
        val shot = gallery.cameraOutput.file.path
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put("_data", shot); put("bucket_id", "Camera"); put("bucket_display_name", "Camera") })
        MediaScanListener(gallery).onScanCompleted(shot, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, gallery.progressBar.visibility)
        assertEquals(3, gallery.adapter.itemCount)
        assertEquals(listOf("전체보기", "Camera", "Trip"), gallery.albums.map { it.displayName })
    }
}
