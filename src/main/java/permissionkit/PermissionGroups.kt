/*
 * Lists Android permission names by group, and puts those groups into one array whose positions
 * line up with a label array.
 */
package permissionkit

import android.Manifest

/** The permissions of each group the rationale screen labels. */
object PermissionGroups {
    @JvmField val calendar = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    @JvmField val camera = arrayOf(Manifest.permission.CAMERA)
    /**
     * Location takes in the background permission as well as fine and coarse, so a request for any
     * of the three counts under this one group.
     */
    @JvmField val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    @JvmField val mic = arrayOf(Manifest.permission.RECORD_AUDIO)
    @JvmField val call = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG)
    @JvmField val sensor = arrayOf(Manifest.permission.BODY_SENSORS)
    @JvmField val sms = arrayOf(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS)
    /**
     * Storage holds both the older external storage permissions and the API 33 media permissions,
     * so one group covers either platform level.
     */
    @JvmField val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    @JvmField val contacts = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
    @JvmField val other = arrayOf(Manifest.permission.SYSTEM_ALERT_WINDOW)
    @JvmField val notification = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
}

/** The groups in the order of the labels in R.array.cc_permission_groups. */
object PermissionGroupTable {
    /**
     * Order is the contract: calendar is index 0, location 2, storage 7 and notification 10, and
     * inserting or moving a group shifts the index of every group after it.
     */
    @JvmField val groups = PermissionGroups.run { arrayOf(calendar, camera, location, mic, call, sensor, sms, storage, contacts, other, notification) }
}
