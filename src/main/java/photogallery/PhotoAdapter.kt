/*
 * Shows gallery items as square thumbnails in a RecyclerView and marks each selected item with its
 * position in the selection order. The adapter also acts as its own diff logic: the private
 * constructor builds a DelegatingDiffCallback, and init points that callback back at this adapter.
 * Items equal to PhotoData.EMPTY are drawn as a camera cell instead of a photo. The selection
 * lives in selectedUris, which binding reads to number the badges.
 */
package photogallery

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.imagepicker.MultiClickListener
import app.storage.DelegatingDiffCallback
import app.storage.DiffCallbacks
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zendelio.order.jeonju.R

class PhotoAdapter private constructor(
    val limit: Int,
    diffCallback: DelegatingDiffCallback<PhotoData>,
): ListAdapter<PhotoData, PhotoAdapter.ViewHolder>(diffCallback), DiffCallbacks<PhotoData> {
    constructor(limit: Int): this(limit, DelegatingDiffCallback())

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.img)!!
        val selectedBadge: TextView = view.findViewById(R.id.selected)!!
    }
    init {
        // Hands this adapter to the callback that was passed to ListAdapter.
        diffCallback.delegate = this
    }
    /**
     * Order matters, because an item's badge shows its index here plus one.
     */
    val selectedUris: ArrayList<Uri> = arrayListOf()
    var onRetry: (() -> Unit)? = null
    var onCountChanged: ((count: Int) -> Unit)? = null

    override fun onChanged(oldItem: PhotoData, newItem: PhotoData) {
    }
    /**
     * Both checks come down to uri equality, since PhotoData.equals compares only uri.
     */
    override fun areItemsTheSame(oldItem: PhotoData, newItem: PhotoData): Boolean = oldItem == newItem
    override fun areContentsTheSame(oldItem: PhotoData, newItem: PhotoData): Boolean = oldItem.uri == newItem.uri

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.photo_gallery_adapter_item, parent, false)
    ).also { holder ->
        holder.itemView.setOnClickListener(
            MultiClickListener(this, 1, holder)
        )
        // three thumbnails per row, square cells
        val width: Int = parent.width / 3
        holder.thumbnail.apply {
            // Reuses the inflated layout params when present and sets both sides to a third of the
            // parent width, so a 1080 px wide parent gives 360 px cells.
            layoutParams = (layoutParams ?: ViewGroup.LayoutParams(width, width)).apply {
                this.width = width
                height = width
            }
        }
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.apply {
            val isRetry = getItem(position) == PhotoData.EMPTY
            when {
                isRetry -> {
                    Glide.with(thumbnail)
                        .load(R.drawable.camera)
                        .apply(RequestOptions.centerCropTransform())
                        .into(thumbnail)
                    selectedBadge.visibility = View.GONE
                }
                else -> {
                    val uri = getItem(position).uri
                    Glide.with(thumbnail)
                        .load(uri)
                        .apply(RequestOptions.centerCropTransform())
                        .centerCrop()
                        .into(thumbnail)

                    // For example, a uri at index 2 shows 3 and an index of 99 or more shows 99+.
                    // An unselected uri gives -1, so its text is set to 0 but the badge is hidden.
                    selectedUris.indexOf(uri).let { index ->
                        selectedBadge.text = when {
                            index < 99 -> (index + 1).toString()
                            else -> "99+"
                        }
                        selectedBadge.visibility = if (index >= 0) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }
}
