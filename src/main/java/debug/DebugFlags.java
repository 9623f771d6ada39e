package debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The application context, set once by App.onCreate, and the debug switch. The switch is the
 * app's own debuggable flag (android:debuggable, set by a debug build), read from that context, so
 * one build runs as debug or release by its manifest and a test can flip it on the ApplicationInfo.
 */
public final class DebugFlags {
    public static Context context;

    public static boolean isEnabled() {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
