package inject

import debug.DebugFlags

/** The flavour's settings (app.splash.SplashConfig): ids, splash media, error icons, debug switch. */
interface AppSpec {
    val appId: String
    val name: String
    val testMode: Boolean
    val errorIcons: Pair<Int, Int>
    fun onShown()
    fun onDismissed()
    fun onError()
    fun splashSource(): Pair<SplashType, Int>

    /** Debug builds (the app's debuggable flag) show the server switcher and log requests. */
    fun isDebug(): Boolean = DebugFlags.isEnabled()

    /** The app's own URL scheme, which the web screen treats like the bridge scheme `app`. */
    fun domain(): String = "sp00order2"

    // Hooks the generated code calls around its defaults; the flavour adds nothing to them.
    fun applyDefaults() {}
    fun beginServerList() {}
    fun enableTestServers() {}
    fun prepareNotification() {}
}

/** What the splash screen shows: a raw video or an image. */
enum class SplashType { VIDEO, IMAGE }
