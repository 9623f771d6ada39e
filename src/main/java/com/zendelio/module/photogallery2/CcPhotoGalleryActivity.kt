/*
 * Shows a photo picker. It reads a gallery id, album index and params from the intent, and the
 * file and permission delegates registered under that id in PhotoGalleryLauncher. It closes itself
 * when any of these is missing, or when it is recreated from saved state. Album refresh, image
 * loading and submission run as coroutines in lifecycleScope that receive this activity, and
 * photoLoader's jobs are cancelled in onDestroy.
 */
package com.zendelio.module.photogallery2

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zendelio.order.jeonju.R
import databinding.PhotoGalleryBinding
import debug.DebugFlags
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import photogallery.AlbumDialogClickListener
import photogallery.PagingScrollListener
import photogallery.PhotoAdapter
import photogallery.PhotoData
import photogallery.PhotoGalleryLauncher
import photogallery.PhotoLoader
import photogallery.CcPhotoParams
import photogallery.PhotoAlbumData
import photogallery.loadImages
import photogallery.submitCoroutine
import photogallery.updateAlbumCoroutine
import app.storage.ImageStore
import app.storage.PermissionRequester
import util.printLog
import util.toast
import java.util.LinkedList
import java.util.Queue

class CcPhotoGalleryActivity : AppCompatActivity() {

  companion object {
    /**
     * Fallback album index, used when the intent gives none or the index is past the end of
     * albums.
     */
    const val DEFAULT_INDEX = 0
  }

  lateinit var binding: PhotoGalleryBinding

  lateinit var params: CcPhotoParams
  lateinit var fileDelegate: ImageStore
  lateinit var permissionDelegate: PermissionRequester
  var albumIndex: Int = 0

  val photoLoader by lazy {
    PhotoLoader(this)
  }
  /**
   * Built on first access and reads params.limit, so params must be set first; onCreate assigns it
   * before handing the adapter to the recycler.
   */
  private val adapterLazy by lazy {
    PhotoAdapter(params.limit).apply {
      onRetry = ReloadCallback(this@CcPhotoGalleryActivity)
      onCountChanged = CountUpdater(this@CcPhotoGalleryActivity)
    }
  }
  val adapter get() = adapterLazy

  /**
   * Starts with only the all-albums entry, so index 0 is valid before any refresh.
   */
  var albums: List<PhotoAlbumData> = listOf(PhotoAlbumData.ALL_ALBUMS)
  var pendingLoads: Queue<List<PhotoData>> = LinkedList()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // A recreated instance is closed instead of being restored.
    if (savedInstanceState != null) {
      log("finish on restored")
      finish()
      return
    } else {
      // Hide the action bar; any failure is ignored.
      runCatching {
        supportActionBar!!.hide()
      }
    }

    val galleryId = intent.getIntExtra("gallery_id", -1)
    val albumIndex = intent.getIntExtra("album_index", DEFAULT_INDEX)
    val params = intent.getParcelableExtra<CcPhotoParams?>("params")
    val fileDelegate = PhotoGalleryLauncher.pendingLaunchers[galleryId]?.fileDelegate
    val permissionDelegate = PhotoGalleryLauncher.pendingLaunchers[galleryId]?.permissionDelegate
    // Finishing here returns before binding is inflated, so binding and the other lateinit fields
    // stay unset.
    if (params == null || fileDelegate == null || permissionDelegate == null) {
      finish()
      return
    }

    log("galleryId: $galleryId, albumIndex: $albumIndex")
    log("params: $params")
    this.albumIndex = albumIndex
    this.params = params
    this.fileDelegate = fileDelegate
    this.permissionDelegate = permissionDelegate

    binding = PhotoGalleryBinding.inflate(LayoutInflater.from(this))
    setContentView(binding.root)
    binding.recycler.adapter = adapter
    binding.recycler.itemAnimator = null
    binding.recycler.addOnScrollListener(PagingScrollListener(this@CcPhotoGalleryActivity))
    binding.title.setOnClickListener(AlbumDialogClickListener(this@CcPhotoGalleryActivity))
    binding.submit.setOnClickListener {
      submit()
    }
  }

  override fun onDestroy() {
    photoLoader.photosJob?.cancel()
    photoLoader.albumJob?.cancel()
    super.onDestroy()
  }

  override fun finish() {
    super.finish()
    log("finish()")
  }

  override fun onResume() {
    super.onResume()
    // Albums are refreshed on every resume, not only on the first.
    lifecycleScope.launch { updateAlbumCoroutine(this@CcPhotoGalleryActivity) }
  }

  fun setAlbum(albumIndex: Int) {
    log("setAlbum($albumIndex)")

    var index = albumIndex
    // For example, with two albums a requested index of 5 falls back to 0.
    if (index >= albums.size) {
      index = DEFAULT_INDEX
    }

    val album = albums[index]

    binding.title.text = album.name
    this.albumIndex = index
    lifecycleScope.launch { loadImages(this@CcPhotoGalleryActivity, album.id) }
  }

  fun submit() {
    log("submit()")
    // An empty selection shows a toast and launches no submission.
    if (adapter.selectedUris.size == 0) {
      toast(R.string.cc_photogallery_no_selected)
    } else {
      lifecycleScope.launch { submitCoroutine(this@CcPhotoGalleryActivity) }
    }
  }

  fun log(msg: String) {
    // Logs only when the debug flag is on, tagging each message with the current thread name.
    if (!DebugFlags.isEnabled()) return
    printLog("$msg - [${Thread.currentThread().name}]", this)
  }
}
