package app.di

import android.content.Context
import app.browser.ClipboardCopier
import app.browser.ExternalLinkOpener
import app.data.PreferencesStore

class AppModule_ProvidesClipboardCopierFactory(
  private val module: AppModule,
  private val context: javax.inject.Provider<*>,
  private val id: Int
) : dagger.internal.Factory<Any> {

  // id chọn đối tượng cần tạo
  override fun get(): Any = when (id) {
      0 -> ClipboardCopier(context.get() as Context)
      1 -> ExternalLinkOpener(context.get() as Context)
      else -> {
          // Any id other than 0 or 1 builds a PreferencesStore on the app's default preferences.
          val sharedPreference = prefs.PrefsHolder.get(context.get() as Context)
          PreferencesStore(sharedPreference)
      }
  }
}
