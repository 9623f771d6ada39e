/*
 * Runs one of five click actions chosen by id, first casting target to the type that action works
 * on. The actions relaunch the app from its launch intent, show album names in a list dialog whose
 * picks go to DialogClickListener with id 1, request app update info and register the activity's
 * install state listener, empty a clearable input, or switch a password field between masked and
 * plain text.
 */
package app.server

import android.app.AlertDialog
import android.text.method.PasswordTransformationMethod
import android.view.View
import input.ClearableInput
import input.PasswordInput
import app.dialog.DialogClickListener
import com.zendelio.module.common.tools.CcExceptionActivity
import com.zendelio.module.photogallery.CcPhotoGalleryActivity
import com.zendelio.order.presentation.ui.webview.WebViewActivity
import update.AppUpdateListener

/**
 * id picks the action and fixes the type target must have: 0 exception activity, 1 photo gallery,
 * 2 web view, 3 clearable input, any other value password input. A mismatch throws
 * ClassCastException.
 */
class ActionClickListener(private val id: Int, private val target: Any) : View.OnClickListener {

  override fun onClick(v: View?) {
    when (id) {
      0 -> {
        target as CcExceptionActivity
        restartApp(target)
      }

      1 -> {
        target as CcPhotoGalleryActivity
        showFolderList(target)
      }

      2 -> {
        target as WebViewActivity
        checkForAppUpdates(target)
      }

      3 -> clearInput(target as ClearableInput)

      else -> togglePasswordField(target as PasswordInput)
    }
  }

  private fun restartApp(context: CcExceptionActivity) {
    // If the package has no launch intent, nothing is started, but the activity still finishes.
    context.packageManager.getLaunchIntentForPackage(context.packageName)?.run {
      context.startActivity(this)
    }
    context.finish()
  }


  private fun showFolderList(context: CcPhotoGalleryActivity) {
    context.run {
      AlertDialog
        .Builder(context)
        .setItems(albums.map { it.displayName }.toTypedArray(), DialogClickListener(1, context))
        .show()
    }
  }


  private fun checkForAppUpdates(context: WebViewActivity) {
    context.run {
      appUpdateManager.appUpdateInfo
        .addOnCompleteListener(AppUpdateListener(context))

      appUpdateManager.registerListener(installStateListener)
    }
  }


  private fun clearInput(input: ClearableInput) {
    input.apply {
      editText?.let {
        it.text?.clear()
        refresh()
      }
    }
  }

  private fun togglePasswordField(input: PasswordInput) {
    input.run {
      // The caret end is saved before the masking changes and restored after it; with no text view
      // the method returns before toggle().
      val cursorPosition = textView?.selectionEnd ?: return
      textView?.apply {
        transformationMethod = if (transformationMethod is PasswordTransformationMethod) {
          null
        } else {
          PasswordTransformationMethod.getInstance()
        }
      }
      // selectionEnd is -1 when there is no selection, so only a real position is restored.
      if (cursorPosition >= 0) {
        textView?.setSelection(cursorPosition)
      }
      toggle()
    }
  }
}
