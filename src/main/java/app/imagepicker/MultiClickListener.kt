package app.imagepicker

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zendelio.module.common.dev.CcDevActivity
import com.google.android.material.snackbar.Snackbar
import util.Logger2
import photogallery.PhotoAdapter
import photogallery.PhotoData

// Click listener shared by several call sites; cb_id selects the action
class MultiClickListener(private val callback: Any?, private val cb_id: Int, private val cb_arg: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when(cb_id) {
            // cb_id 0: callback must be a CcDevActivity and cb_arg the log text, shared as plain
            // text through a chooser.
            0 -> {
                val logData: String = cb_arg as String
                val from: Context = callback as CcDevActivity
                var i = Intent(Intent.ACTION_SEND)
                i.addCategory(Intent.CATEGORY_DEFAULT)
                i.setType("text/plain")
                i.putExtra(Intent.EXTRA_TEXT, logData)
                from.startActivity(Intent.createChooser(i, "공유하기"))
            }
            1 -> {
                val adapter = callback as PhotoAdapter
                val holder: PhotoAdapter.ViewHolder = cb_arg as PhotoAdapter.ViewHolder
                val index = holder.bindingAdapterPosition
                if(index == RecyclerView.NO_POSITION) {
                }else if(adapter.currentList[index] == PhotoData.EMPTY){
                    adapter.onRetry?.invoke()
                }else {
                    val currentData  = adapter.currentList[index]
                    val uri = currentData.uri
                    // Tapping a selected item deselects it; adding stops once selectedUris reaches
                    // spanCount, unless spanCount is NO_POSITION, which means no limit.
                    if(adapter.selectedUris.contains(uri)) {
                        adapter.selectedUris.remove(uri)
                    } else {
                        val limit = adapter.spanCount
                        if (limit != RecyclerView.NO_POSITION && (limit <= adapter.selectedUris.size)) {
                            Logger2.showMessage("최대 ${limit}개까지 선택 가능합니다.")
                        } else {
                            adapter.selectedUris.add(uri)
                        }
                    }
                    // Every cell is redrawn so the order badges follow a deselect.
                    adapter.apply {notifyItemRangeChanged(0, itemCount)}
                    adapter.apply{onCountChanged?.invoke(index)}
                }
            }
            else -> {
                val bar = callback as Snackbar
                val from = (cb_arg as View.OnClickListener)
                from.onClick(view)
                bar.dismiss()
            }
        }
    }
}
