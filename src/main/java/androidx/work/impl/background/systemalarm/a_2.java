package androidx.work.impl.background.systemalarm;

import android.content.Context;
import android.content.Intent;

/**
 * The name under which alarm/AlarmUtils calls WorkManager's package-private
 * CommandHandler.createDelayMetIntent, which has no public equivalent.
 */
public final class a_2 {
    public static Intent b(Context context, String workSpecId) {
        return CommandHandler.createDelayMetIntent(context, workSpecId);
    }
}
