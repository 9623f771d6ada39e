/*
 * Creates the Retrofit FcmApi client when id is 0; any other id passes a Context and a String from
 * the two providers to AppModule.provide. The id-0 path checks the base URL, registers converters,
 * and validates the interface hierarchy before Retrofit.create builds the proxy. The type each
 * provider must supply follows id, so wiring that does not match fails on the casts inside get.
 */
package app.di

import android.content.Context
import app.data.FcmApi as ApiService
import com.google.gson.Gson
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import inject.AppSpec
import java.util.ArrayDeque
import java.util.Collections

class AppModule_ProvidesFcmApiFactory(
  private val module: AppModule,
  private val firstProvider: javax.inject.Provider<*>,
  private val secondProvider: javax.inject.Provider<*>,
  private val id: Int
) : dagger.internal.Factory<Any> {
  // id 0: tạo ApiService; còn lại: lấy từ AppModule với context và chuỗi
  override fun get(): Any = when (id) {
      0 -> {
          val spec = firstProvider.get() as AppSpec
          val httpClient = secondProvider.get() as OkHttpClient
          val converterFactories = ArrayList<retrofit2.Converter.Factory>()

          spec.applyDefaults()
          // Relative endpoint paths resolve against the base URL, so it must end in a slash; here
          // the single path segment is empty, so require passes.
          val baseUrl = run {
              val url = "https://main.example/".toHttpUrl()

              val list = url.pathSegments
              // require throws IllegalArgumentException unless the last path segment is empty.
              require("" == list[list.size - 1]) {
                  "baseUrl must end in /: $url"
              }
              url
          }

          // Retrofit asks converter factories in insertion order, and Gson accepts any type, so
          // scalars must come first or String and primitive bodies would go through Gson.
          converterFactories.add(ScalarsConverterFactory.create())

          converterFactories.add(GsonConverterFactory.create(Gson()))

          val retrofit = Retrofit.Builder().client(httpClient).baseUrl(baseUrl)
              .apply { converterFactories.forEach { addConverterFactory(it) } }.build()

          require(ApiService::class.java.isInterface) {
              "API declarations must be interfaces."
          }
          // Breadth-first walk over the interface and every superinterface it extends, failing on
          // the first one that declares type parameters; the message names the root interface when
          // the offender is an ancestor.
          val queue = ArrayDeque<Class<*>>(1).apply { add(ApiService::class.java) }
          while (queue.isNotEmpty()) {
              val candidate = queue.removeFirst()
              require(candidate.typeParameters.isEmpty()) {
                  val report = StringBuilder("Type parameters are unsupported on ").append(candidate.name)
                  if (candidate != ApiService::class.java) {
                      report.append(" which is an interface of ")
                          .append(ApiService::class.java.name)
                  }
                  report.toString()
              }
              Collections.addAll(queue, *candidate.interfaces)
          }
          retrofit.create(ApiService::class.java)
      }
      else -> {
          val context = firstProvider.get() as Context
          val value = secondProvider.get() as String
          module.provide(context, value)
      }
  }
}
