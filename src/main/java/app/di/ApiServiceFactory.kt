package app.di

import android.content.Context
import app.data.ApiService
import app.base.r_2
import app.base.v
import inject.SplashSource
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.ArrayDeque
import java.util.Collections

class AppModule_ProvidesFcmApiFactory(
  private val module: AppModule,
  private val firstProvider: fb.a_2<*>,
  private val secondProvider: fb.a_2<*>,
  private val id: Int
) : db.b_2<Any> {
  // id 0: tạo ApiService; còn lại: lấy từ AppModule với context và chuỗi
  override fun get(): Any = when (id) {
      0 -> {
          val spec = firstProvider.get() as SplashSource
          val httpClient = secondProvider.get() as v
          val platform = vc.w_2.c
          val converterFactories = ArrayList<Any>()
          val adapterCallbackExecutor = ArrayList<vc.c.a_2>()

          spec.applyDefaults()
          val baseUrl = run {
              val builder = r_2.a_2()
              builder.d(null, "https://main.example")
              val url = builder.a()

              val list = url.f
              // require throws IllegalArgumentException unless the last entry of f is empty. An
              // empty f would fail earlier, on the index.
              require("" == list[list.size - 1]) {
                  "baseUrl must end in /: $url"
              }
              url
          }

          converterFactories.add(xc.b_2())

          converterFactories.add(wc.a_2(ua.h_2()))

          val callbackExecutor = platform.a()
          // This copies the empty caller list, so the factories below are appended after it.
          val adapterFactories = ArrayList<vc.c.a_2>(adapterCallbackExecutor)
          val executorFactory = vc.h_2(callbackExecutor)
          adapterFactories.addAll(
              when {
                  // When platform.a is true, vc.e_2.a is added ahead of the executor factory.
                  // Otherwise only the executor factory is added.
                  platform.a -> listOf<vc.c.a_2>(vc.e_2.a, executorFactory)
                  else -> listOf(executorFactory)
              }
          )

          // Danh sách converter được ép kiểu để truyền vào constructor của thư viện
          @Suppress("UNCHECKED_CAST")
          val retrofit = vc.b0_2(
              httpClient,
              baseUrl,
              Collections.unmodifiableList(
                  ArrayList<Any>(1 + converterFactories.size + when {
                      // Capacity matches what is added below: one vc.a_2, the two converters, and
                      // one vc.s_2.a when platform.a is true. That gives 1 + 2 + 1 = 4.
                      platform.a -> 1
                      else -> 0
                  }).apply {
                      add(vc.a_2())
                      addAll(converterFactories)
                      addAll(
                          when {
                              platform.a -> listOf(vc.s_2.a)
                              else -> emptyList()
                          }
                      )
                  }
              ) as List<Nothing>,
              Collections.unmodifiableList(adapterFactories)
          )

          // Proxy.newProxyInstance accepts only interfaces, so a class fails here before any proxy
          // is built.
          require(ApiService::class.java.isInterface) {
              "API declarations must be interfaces."
          }
          val platform2 = vc.w_2.c
          // This is a breadth-first walk over ApiService and every super-interface. Any generic
          // type in the chain fails the require.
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
          // When retrofit.f is true, every non-static declared method goes to retrofit.b up front.
          // Default methods are skipped only when platform2.a is true.
          if (retrofit.f) {
              ApiService::class.java.declaredMethods.forEach { method ->
                  if (!platform2.a || !method.isDefault) {
                      if (!Modifier.isStatic(method.modifiers)) {
                          retrofit.b(method)
                      }
                  }
              }
          }
          // Every ApiService call is routed through the vc.a0_2 handler, which wraps retrofit.
          Proxy.newProxyInstance(
              ApiService::class.java.classLoader,
              arrayOf(ApiService::class.java),
              vc.a0_2(retrofit)
          ) as ApiService
      }
      else -> {
          // Any id other than 0 needs a Context and a String and delegates to module.provide.
          val context = firstProvider.get() as Context
          val value = secondProvider.get() as String
          module.provide(context, value)
      }
  }
}
