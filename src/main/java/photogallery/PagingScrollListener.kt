/*
 * Pages items into the gallery list while scrolling: once the last item is fully visible, one
 * batch is taken from pendingLoads and appended.
 */
package photogallery

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendelio.module.photogallery2.CcPhotoGalleryActivity

class PagingScrollListener constructor(private val activity: CcPhotoGalleryActivity) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx:Int, dy:Int) {
        // The cast throws if the RecyclerView uses any other layout manager.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // This gives -1 when no item is fully visible, so the check below then matches only an
        // empty adapter (0 == -1 + 1).
        val lastIndex = layoutManager.findLastCompletelyVisibleItemPosition()
        // Once the last item is fully visible, append the next queued page
        if (activity.adapter.itemCount == (lastIndex+1)) {
            activity.pendingLoads.poll()?.let {
                // A new copy is submitted because ListAdapter's currentList is read-only and is
                // diffed against the new list.
                queue -> activity.adapter.submitList(activity.adapter.currentList.toMutableList().apply {
                    addAll(queue)
                })
            }
        }
    }
}
