/*
 * Builds the ServerConfig used to switch between servers, listing the staging server before the
 * live one and passing the notification icon resource.
 */
package app.di

import android.content.Context
import app.server.ServerConfig
import com.zendelio.order.jeonju.R
import inject.AppSpec

class AppModule_ProvidesServerConfigFactory(
  private val module: AppModule,
  private val context: javax.inject.Provider<Context>,
  appSpec: javax.inject.Provider<AppSpec>
) : dagger.internal.Factory<ServerConfig> {
  private val appSpec: javax.inject.Provider<AppSpec> = appSpec

  override fun get(): ServerConfig {
      val ctx = context.get()
      val spec = appSpec.get()

      // Danh sách server để chuyển đổi: server test và server thật
      spec.beginServerList()
      // The AppSpec calls around each add run in a fixed sequence on every get: beginServerList,
      // then enableTestServers, then applyDefaults.
      val servers = arrayListOf<ServerConfig.Server>()
      spec.enableTestServers()
      servers.add(
          ServerConfig.Server(
              "테스트서버", // "Test Server"
              "https://staging.example"
          )
      )
      spec.applyDefaults()
      servers.add(
          ServerConfig.Server(
              "실서버", // "Live Server"
              "https://main.example"
          )
      )

      // servers holds exactly two entries, staging at index 0 and live at index 1.
      return ServerConfig(ctx, R.drawable.ico_noti, servers)
  }
}
