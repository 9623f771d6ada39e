package androidx.work.impl.background.systemalarm;

import android.content.Context;
import android.content.Intent;

/**
 * How alarm/AlarmUtils reaches WorkManager's package-private
 * CommandHandler.createDelayMetIntent, which has no public equivalent.
 */
public final class CommandHandlerAccess {
    public static Intent createDelayMetIntent(Context context, String workSpecId) {
        return CommandHandler.createDelayMetIntent(context, workSpecId);
    }
}
