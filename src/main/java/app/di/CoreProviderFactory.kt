package app.di

import android.app.Application
import android.content.Context
import app.browser.CustomTabsLauncher
import app.service.RemoteConfigService
import app.usecase.VersionComparator
import app.usecase.VersionComparator_Factory
import app.usecase.VersionResultUseCase
import app.base.v
import gc.i_2
import inject.SplashSource
import java.util.concurrent.TimeUnit
import sc.b_2

class AppModule_ProvidesCustomTabsLauncherFactory : db.b_2<Any> {
  private val id: Int
  private val provider: fb.a_2<*>
  private val source: Any

  /**
   * This constructor always uses id 3, so get() builds a VersionResultUseCase and treats source as
   * the comparator provider.
   */
  constructor(provider: fb.a_2<*>) {
      val holder = VersionComparator_Factory.InstanceHolder.INSTANCE
      id = 3
      this.provider = provider
      source = holder
  }

  // id chọn đối tượng cần tạo
  override fun get(): Any = when (id) {
      0 -> {
          val application = provider.get() as Application
          application
      }
      1 -> {
          val context = provider.get() as Context
          CustomTabsLauncher(context)
      }
      2 -> {
          val appSpec = provider.get() as SplashSource
          val logging = b_2()
          logging.c = if (appSpec.isDebug()) 4 else 1
          val builder = v.a_2()
          val unit = TimeUnit.MILLISECONDS
          builder.r = i_2.b(unit)
          builder.s = i_2.b(unit)
          builder.c_3.add(logging)
          v(builder)
      }
      else -> {
          val remoteConfig = provider.get() as RemoteConfigService
          // source is a provider only when set by the one-argument constructor. Ids 0 to 2 never
          // read it.
          val comparator = (source as fb.a_2<*>).get() as VersionComparator
          VersionResultUseCase(remoteConfig, comparator)
      }
  }

  constructor(module: AppModule, provider: fb.a_2<*>, id: Int) {
      this.id = id
      source = module
      this.provider = provider
  }
}
