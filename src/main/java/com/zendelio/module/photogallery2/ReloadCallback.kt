/*
 * Acts as a no-argument callback that launches startCamera in the activity's lifecycle scope.
 */
package com.zendelio.module.photogallery2

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import photogallery.startCamera

class ReloadCallback(private val activity: CcPhotoGalleryActivity) : () -> Unit {

  override fun invoke() {
    activity.lifecycleScope.launch { startCamera(activity) }
  }
}
