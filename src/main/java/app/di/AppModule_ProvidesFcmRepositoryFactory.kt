/*
 * Assembles an FcmRepository from the injected API, preference store, AppSpec and push URL, adding
 * the app id, a per-install device id and the device model. The device id is read from shared
 * preferences under cc_android_id when present; otherwise it is derived from the platform
 * ANDROID_ID or, failing that, generated randomly. Either way it is written back so later calls
 * reuse it.
 */
package app.di

import android.os.Build
import android.provider.Settings
import app.data.FcmApi as ApiService
import app.data.FcmRepository
import app.domain.Preferences as PreferenceService
import prefs.PrefsHolder
import debug.DebugFlags
import inject.AppSpec
import java.io.UnsupportedEncodingException
import java.util.UUID

class AppModule_ProvidesFcmRepositoryFactory(
  private val module: AppModule,
  private val apiService: javax.inject.Provider<ApiService>,
  private val preferences: javax.inject.Provider<PreferenceService>,
  private val appSpec: javax.inject.Provider<AppSpec>,
  private val serverUrl: javax.inject.Provider<String>
) : dagger.internal.Factory<FcmRepository> {
  // appId, deviceId, model: Lấy từ config và thiết bị
  override fun get(): FcmRepository {
      val fcmApi = apiService.get()
      val store = preferences.get()
      val spec = appSpec.get()
      val pushUrl = serverUrl.get()

      val appId = spec.appId

      // Lấy hoặc tạo mới deviceId
      val deviceId = if (PrefsHolder.preferences.contains("cc_android_id")) {
          // A stored value is normalized by parsing it back as a UUID; a value that is not a UUID
          // makes fromString throw IllegalArgumentException.
          UUID.fromString(
              PrefsHolder.preferences.getString("cc_android_id", "")
          ).toString()
      } else {
          val androidDeviceId = try {
              val id = Settings.Secure.getString(
                  DebugFlags.context.contentResolver,
                  Settings.Secure.ANDROID_ID
              )
              // That one fixed ANDROID_ID value is not used, so it falls through to the random
              // UUID below.
              if ("9774d56d682e549c" != id) {
                  // nameUUIDFromBytes gives a type 3 UUID, so the same ANDROID_ID always maps to
                  // the same device id.
                  UUID.nameUUIDFromBytes(id.toByteArray(charset("utf8"))).toString().also {
                      PrefsHolder.preferences.edit().putString(
                          "cc_android_id", it
                      ).commit()
                  }
              } else null
          } catch (e: UnsupportedEncodingException) {
              e.printStackTrace()
              null
          }
          // A random UUID differs on every generation, so persisting it is what keeps the id
          // stable across calls.
          androidDeviceId ?: UUID.randomUUID().toString().also {
              PrefsHolder.preferences.edit().putString(
                  "cc_android_id", it
              ).commit()
          }
      }

      // Action: Lấy tên model thiết bị
      val model = Build.MODEL
      return FcmRepository(
          api = fcmApi,
          preferences = store,
          appId = appId,
          did = deviceId,
          name = model,
          baseUrl = pushUrl
      )
  }
}
