package alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.work.impl.WorkDatabase;

import db.BaseDatabase;

import ids.IdAllocator;

import logging.WorkLogger;

import manager.WorkRuntime;

import model.AlarmIdEntry;
import model.AlarmIdEntryStore;
import model.PreferenceEntry;
import model.PreferenceStore;
import model.PreferenceStoreImpl;

/**
 * Helper methods for scheduling or cancelling alarms.
 */
public final class AlarmUtils {

    /**
     * Tag used for the debug line written when an existing alarm is cancelled.
     */
    public static final String TAG = WorkLogger.createTag("Alarms");

    /**
     * Sets an exact alarm for the work spec with the given id at the given time.
     *
     * @param context     The application {@link Context}
     * @param workManager The {@link WorkRuntime} holding the work database.
     * @param id          The identifier of the work spec
     * @param triggerAt   The timestamp at which the alarm should be triggered.
     */
    public static void scheduleAlarm(
            Context context,
            WorkRuntime workManager,
            String id,
            long triggerAt) {
        WorkDatabase workDatabase = workManager.workDatabase;
        AlarmIdEntryStore workSpecDao = (AlarmIdEntryStore) workDatabase.k();

        // An existing entry keeps its system id, so the new PendingIntent uses the same request
        // code and replaces the old one.
        AlarmIdEntry alarmInfo = workSpecDao.find(id);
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
                    androidx.work.impl.background.systemalarm.a_2.b(context, id),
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
            synchronized (IdAllocator.class) {
                workDatabase.c();
                try {
                    Long lastId = ((PreferenceStoreImpl) workDatabase.j()).getLong("next_alarm_manager_id");
                    if (lastId != null) {
                        // A missing counter starts at 0.
                        alarmId = lastId.intValue();
                    } else {
                        alarmId = 0;
                    }
                    // Example: a stored 41 gives this alarm 41 and stores 42. A stored
                    // Integer.MAX_VALUE gives MAX_VALUE and stores 0.
                    int nextId = alarmId == Integer.MAX_VALUE ? 0 : alarmId + 1;
                    PreferenceStore preferenceStore = workDatabase.j();
                    PreferenceEntry nextEntry = new PreferenceEntry(nextId, "next_alarm_manager_id");
                    ((PreferenceStoreImpl) preferenceStore).insert(nextEntry);
                    workDatabase.h();
                } finally {
                    workDatabase.f();
                }
            }
            // Store the mapping so later calls find this spec and reuse its id instead of
            // allocating a new one.
            AlarmIdEntry idAlarmId = new AlarmIdEntry(id, alarmId);
            BaseDatabase database = workSpecDao.database;
            database.prepareAccess();
            // If the insert throws, endTransaction in the finally block runs without the success
            // mark, so nothing is committed.
            database.beginTransaction();
            try {
                workSpecDao.insertAdapter.insert(idAlarmId);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getService(
                    context,
                    alarmId,
                    androidx.work.impl.background.systemalarm.a_2.b(context, id),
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
                androidx.work.impl.background.systemalarm.a_2.b(context, id),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null && alarmManager != null) {
            WorkLogger.get().debug(TAG, String.format("Cancelling existing alarm with " +
                    "(workSpecId, systemId) (%s, %s)", id, alarmId), new Throwable[0]);
            alarmManager.cancel(pendingIntent);
        }
    }
}
