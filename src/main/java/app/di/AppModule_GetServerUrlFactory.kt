/*
 * Resolves one of two base URLs from AppSpec and ServerConfig: id 0 yields the API server URL, and
 * any other id yields the push server URL. In debug builds the API URL follows the server
 * currently chosen in ServerConfig, and a null choice throws NullPointerException.
 */
package app.di

import app.server.ServerConfig
import inject.AppSpec

class AppModule_GetServerUrlFactory(
  private val module: AppModule,
  private val appSpec: javax.inject.Provider<*>,
  private val serverConfig: javax.inject.Provider<*>,
  private val id: Int
) : dagger.internal.Factory<Any> {
  // Trả về URL server (id 0) hoặc URL push (còn lại) dựa trên cấu hình debug
  fun resolveUrl(): String {
      var url = "https://main.example"
      return when (id) {
          0 -> {
              val spec = appSpec.get() as AppSpec
              val serverSwitcher = serverConfig.get() as ServerConfig
              if (spec.isDebug()) {
                  url = serverSwitcher.currentUrl ?: throw NullPointerException("server is empty")
              } else {
                  spec.applyDefaults()
              }
              url
          }
          else -> {
              val spec = appSpec.get() as AppSpec
              val serverSwitcher = serverConfig.get() as ServerConfig
              // The push URL is the dev endpoint only in debug when the selected server differs
              // from the main one, for example a staging selection; release builds and a
              // main-server selection both get the production endpoint.
              if (spec.isDebug()) {
                  spec.applyDefaults()
                  if ("https://main.example" != serverSwitcher.currentUrl) {
                      return "https://dev-notify.example"
                  }
              }
              "https://notify.example"
          }
      }
  }

  override fun get(): Any = when (id) {
      0 -> resolveUrl()
      else -> resolveUrl()
  }
}
