package debug

import android.os.Build

/** The device, for the debug logs. */
object DeviceInfo {
    @JvmStatic fun describe(): String =
        "${Build.MANUFACTURER} ${Build.MODEL} (Android ${Build.VERSION.RELEASE}, API ${Build.VERSION.SDK_INT})"
}
