/*
 * Subclasses App and hands it an AppComponent that is built from an AppModule, this application
 * and a SplashConfig.
 */
package com.zendelio.order.jeonju

import app.di.AppModule

import app.splash.SplashConfig

import com.zendelio.order.presentation.App

import inject.AppComponent

class Application : App() {

    override fun createComponent(): AppComponent = componentLazy.value

    /**
     * The lazy delegate builds the component on first read and caches it, so every createComponent
     * call gets that same instance.
     */
    val componentLazy = lazy {
        AppComponent(
            appModule = AppModule(),
            application = this,
            splashConfig = SplashConfig(this)
        )
    }
}
