package app.di

import android.content.Context
import app.browser.ClipboardCopier
import app.browser.ExternalLinkOpener
import app.data.PreferencesStore

class AppModule_ProvidesClipboardCopierFactory(
  private val module: AppModule,
  private val context: fb.a_2<*>,
  private val id: Int
) : db.b_2<Any> {

  // id chọn đối tượng cần tạo
  override fun get(): Any = when (id) {
      0 -> ClipboardCopier(context.get() as Context)
      1 -> ExternalLinkOpener(context.get() as Context)
      else -> {
          // Any id other than 0 or 1 builds a PreferencesStore from d1.a_2.a of the context.
          val sharedPreference = d1.a_2.a(context.get() as Context)
          PreferencesStore(sharedPreference)
      }
  }
}
