/*
 * Builds one of four objects chosen by id: the Application itself, a GalleryImagePicker, an
 * OkHttpClient configured from AppSpec, or a VersionResultUseCase. The single-argument constructor
 * fixes id at 3 and takes its VersionComparator source from VersionComparator_Factory's holder;
 * the three-argument one takes id from the caller and stores the module in source.
 */
package app.di

import android.app.Application
import android.content.Context
import app.browser.GalleryImagePicker
import app.domain.RemoteConfigService
import app.usecase.VersionComparator
import app.usecase.VersionComparator_Factory
import app.usecase.VersionResultUseCase
import okhttp3.OkHttpClient
import inject.AppSpec
import java.util.concurrent.TimeUnit
import okhttp3.logging.HttpLoggingInterceptor

class AppModule_ProvidesCustomTabsLauncherFactory : dagger.internal.Factory<Any> {
  private val id: Int
  private val provider: javax.inject.Provider<*>
  private val source: Any

  constructor(provider: javax.inject.Provider<*>) {
      id = 3
      this.provider = provider
      source = VersionComparator_Factory.InstanceHolder.INSTANCE
  }

  // id chọn đối tượng cần tạo
  override fun get(): Any = when (id) {
      0 -> provider.get() as Application
      1 -> {
          val context = provider.get() as Context
          GalleryImagePicker(context)
      }
      2 -> {
          val appSpec = provider.get() as AppSpec
          val logging = HttpLoggingInterceptor()
          // Full request and response bodies are logged only in debug builds; release builds log
          // nothing.
          logging.level = if (appSpec.isDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
          val builder = OkHttpClient.Builder()
          // Connect and read timeouts are 30,000 ms, that is 30 seconds each; write and call
          // timeouts are left at OkHttp's defaults.
          val unit = TimeUnit.MILLISECONDS
          builder.connectTimeout(30_000L, unit)
          builder.readTimeout(30_000L, unit)
          builder.addInterceptor(logging)
          builder.build()
      }
      else -> {
          val remoteConfig = provider.get() as RemoteConfigService
          val comparator = (source as javax.inject.Provider<*>).get() as VersionComparator
          VersionResultUseCase(remoteConfig, comparator)
      }
  }

  constructor(module: AppModule, provider: javax.inject.Provider<*>, id: Int) {
      this.id = id
      source = module
      this.provider = provider
  }
}
