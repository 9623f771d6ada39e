package app.server

import android.content.DialogInterface
import android.webkit.URLUtil
import android.widget.EditText
import util.Logger

class ServerUrlClickListener(private val input: EditText, private val serverConfig: ServerConfig) : DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface?, which: Int) {
    serverConfig.run {
      val text = input.text.toString()
      if (URLUtil.isValidUrl(text)) {
        customUrl = text
        prefs.edit().putString(ServerConfig.CUSTOM_URL_KEY, text).commit()
      } else if (URLUtil.isValidUrl("http://$text")) {
        val withScheme = "http://$text"
        customUrl = withScheme
        prefs.edit().putString(ServerConfig.CUSTOM_URL_KEY, withScheme).commit()
      } else {
        Logger.e("url 형식을 입력해주십시오.")
      }
    }
  }
}
