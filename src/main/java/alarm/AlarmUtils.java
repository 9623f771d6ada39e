package alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.work.impl.WorkDatabase;

import androidx.work.impl.utils.IdGenerator;

import androidx.work.Logger;

import androidx.work.impl.WorkManagerImpl;

import androidx.work.impl.model.SystemIdInfo;
import androidx.work.impl.model.SystemIdInfoDao;
import androidx.work.impl.model.Preference;
import androidx.work.impl.model.PreferenceDao;

/**
 * Helper methods for scheduling or cancelling alarms.
 */
public final class AlarmUtils {

    /**
     * Tag used for the debug line written when an existing alarm is cancelled.
     */
    public static final String TAG = Logger.tagWithPrefix("Alarms");

    /**
     * Sets an exact alarm for the work spec with the given id at the given time.
     *
     * @param context     The application {@link Context}
     * @param workManager The {@link WorkManagerImpl} holding the work database.
     * @param id          The identifier of the work spec
     * @param triggerAt   The timestamp at which the alarm should be triggered.
     */
    public static void scheduleAlarm(
            Context context,
            WorkManagerImpl workManager,
            String id,
            long triggerAt) {
        WorkDatabase workDatabase = workManager.getWorkDatabase();
        SystemIdInfoDao systemIdInfoDao = workDatabase.systemIdInfoDao();

        // An existing entry keeps its system id, so the new PendingIntent uses the same request
        // code and replaces the old one.
        SystemIdInfo alarmInfo = systemIdInfoDao.getSystemIdInfo(id);
        if (alarmInfo != null) {
            // cancel previously scheduled alarm
            cancelAlarm(alarmInfo.systemId, context, id);
            // reschedule the alarm.
            int alarmId = alarmInfo.systemId;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The request code is the system id. With FLAG_UPDATE_CURRENT, an existing matching
            // intent gets its extras replaced instead of a second one being added.
            PendingIntent pendingIntent = PendingIntent.getService(
                    context,
                    alarmId,
                    androidx.work.impl.background.systemalarm.CommandHandlerAccess.createDelayMetIntent(context, id),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // If the service is unavailable, no alarm is set and nothing signals it.
            if (alarmManager != null) {
                // RTC_WAKEUP reads triggerAt as wall-clock milliseconds since the epoch and wakes
                // the device.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
            }
        } else {
            int alarmId;
            // Allocate the next alarm id from the stored counter, wrapping around at Integer.MAX_VALUE.
            synchronized (IdGenerator.class) {
                workDatabase.beginTransaction();
                try {
                    Long lastId = workDatabase.preferenceDao().getLongValue(IdGenerator.NEXT_ALARM_MANAGER_ID_KEY);
                    if (lastId != null) {
                        // A missing counter starts at 0.
                        alarmId = lastId.intValue();
                    } else {
                        alarmId = IdGenerator.INITIAL_ID;
                    }
                    // Example: a stored 41 gives this alarm 41 and stores 42. A stored
                    // Integer.MAX_VALUE gives MAX_VALUE and stores 0.
                    int nextId = alarmId == Integer.MAX_VALUE ? IdGenerator.INITIAL_ID : alarmId + 1;
                    PreferenceDao preferenceStore = workDatabase.preferenceDao();
                    Preference nextEntry = new Preference(IdGenerator.NEXT_ALARM_MANAGER_ID_KEY, nextId);
                    preferenceStore.insertPreference(nextEntry);
                    workDatabase.setTransactionSuccessful();
                } finally {
                    workDatabase.endTransaction();
                }
            }
            // Store the mapping so later calls find this spec and reuse its id instead of
            // allocating a new one.
            SystemIdInfo systemIdInfo = new SystemIdInfo(id, alarmId);
            workDatabase.assertNotSuspendingTransaction();
            // If the insert throws, endTransaction in the finally block runs without the success
            // mark, so nothing is committed.
            workDatabase.beginTransaction();
            try {
                systemIdInfoDao.insertSystemIdInfo(systemIdInfo);
                workDatabase.setTransactionSuccessful();
            } finally {
                workDatabase.endTransaction();
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getService(
                    context,
                    alarmId,
                    androidx.work.impl.background.systemalarm.CommandHandlerAccess.createDelayMetIntent(context, id),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (alarmManager != null) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
            }
        }
    }

    /**
     * Cancels the alarm associated with the work spec with the given id, so that it doesn't execute.
     *
     * @param alarmId The system id of the alarm
     * @param context The application {@link Context}
     * @param id      The identifier of the work spec
     */
    public static void cancelAlarm(int alarmId, Context context, String id) {
        // Cancelling works only if the intent matches the scheduled one: same request code and an
        // intent built the same way for the same id.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so an alarm that was
        // never set is neither cancelled nor logged.
        PendingIntent pendingIntent = PendingIntent.getService(
                context,
                alarmId,
                androidx.work.impl.background.systemalarm.CommandHandlerAccess.createDelayMetIntent(context, id),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null && alarmManager != null) {
            Logger.get().debug(TAG, String.format("Cancelling existing alarm with " +
                    "(workSpecId, systemId) (%s, %s)", id, alarmId), new Throwable[0]);
            alarmManager.cancel(pendingIntent);
        }
    }
}
