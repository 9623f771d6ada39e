package com.zendelio.module.photogallery2

class CountUpdater(private val activity: CcPhotoGalleryActivity) : (Int) -> Unit {

  override fun invoke(count: Int) {
    // With a limit of 1, any count change submits at once; otherwise the label reads e.g. "2/5",
    // or is blank with none selected.
    if (activity.params.limit == 1) {
      activity.submit()
    } else {
      activity.log("updateCount()")
      val selectedCount = activity.adapter.selectedUris.size
      activity.binding.count.text =
        when {
          selectedCount == 0 -> ""
          // A limit of -1 means no limit, so only the count is shown.
          activity.params.limit == -1 ->
            selectedCount.toString()
          else ->
            "${selectedCount}/${activity.params.limit}"
        }
    }
  }
}
