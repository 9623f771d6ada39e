package photogallery

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendelio.module.photogallery2.CcPhotoGalleryActivity

class PagingScrollListener constructor(private val activity: CcPhotoGalleryActivity) : RecyclerView.q_2() {

    override fun b(recyclerView: RecyclerView, dx:Int, dy:Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val lastPosition = layoutManager.N0(layoutManager.w()-1,-1,true,false)
        // With no last view the index is NO_POSITION (-1), so the check below also fires for an
        // empty adapter.
        val lastIndex = if (lastPosition != null) {
            RecyclerView.m_2.G(lastPosition)
        } else {
            RecyclerView.NO_POSITION
        }
        val gallery = activity
        // Once the last item is fully visible, append the next queued page
        if (gallery.getAdapter().d() == (lastIndex+1)) {
            // poll takes one queued page at a time; an empty queue does nothing.
            gallery.pendingLoads.poll()?.let {
                // A fresh copy with the page appended is submitted instead of mutating the current
                // list.
                queue -> gallery.getAdapter().j(gallery.getAdapter().d.f.toMutableList().apply {
                    addAll(queue)
                })
            }
        }
    }
}
