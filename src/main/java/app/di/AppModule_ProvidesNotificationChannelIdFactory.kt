/*
 * Supplies the default notification channel id from the string resources of the injected Context.
 */
package app.di

import android.content.Context
import com.zendelio.order.jeonju.R

class AppModule_ProvidesNotificationChannelIdFactory(
  private val module: AppModule,
  private val context: javax.inject.Provider<Context>
) : dagger.internal.Factory<String> {

  override fun get(): String = context.get().getString(R.string.default_notification_channel_id)
}
