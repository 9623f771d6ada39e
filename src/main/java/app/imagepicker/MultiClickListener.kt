package app.imagepicker

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zendelio.module.common.dev.CcDevActivity
import com.google.android.material.snackbar.Snackbar
import util.Logger
import photogallery.PhotoAdapter
import photogallery.PhotoData

// Click listener shared by several call sites; action picks what a click does
class MultiClickListener(private val target: Any?, private val action: Int, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when(action) {
            // action 0: target must be a CcDevActivity and argument the log text, shared as plain
            // text through a chooser.
            0 -> {
                val logData: String = argument as String
                val from: Context = target as CcDevActivity
                var i = Intent(Intent.ACTION_SEND)
                i.addCategory(Intent.CATEGORY_DEFAULT)
                i.setType("text/plain")
                i.putExtra(Intent.EXTRA_TEXT, logData)
                from.startActivity(Intent.createChooser(i, "공유하기"))
            }
            1 -> {
                val adapter = target as PhotoAdapter
                val holder: PhotoAdapter.ViewHolder = argument as PhotoAdapter.ViewHolder
                val index = holder.bindingAdapterPosition
                if(index == RecyclerView.NO_POSITION) {
                }else if(adapter.currentList[index] == PhotoData.EMPTY){
                    adapter.onRetry?.invoke()
                }else {
                    val currentData  = adapter.currentList[index]
                    val uri = currentData.uri
                    // Tapping a selected item deselects it; adding stops once selectedUris reaches
                    // the adapter's limit, unless the limit is -1, which means no limit.
                    if(adapter.selectedUris.contains(uri)) {
                        adapter.selectedUris.remove(uri)
                    } else {
                        val limit = adapter.limit
                        if (limit != -1 && (limit <= adapter.selectedUris.size)) {
                            Logger.showMessage("최대 ${limit}개까지 선택 가능합니다.")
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
                val bar = target as Snackbar
                val from = (argument as View.OnClickListener)
                from.onClick(view)
                bar.dismiss()
            }
        }
    }
}
