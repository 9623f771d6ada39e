package mapper

import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.zendelio.order.data.data.FcmData

/** A push message as the notification shows it; every data entry goes into the tap's extras. */
class FcmMapper {
    fun map(message: RemoteMessage): FcmData {
        val data = message.data
        val bundle = Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }
        return FcmData(data["title"] ?: message.notification?.title.orEmpty(),
            data["content"] ?: message.notification?.body.orEmpty(), bundle, data["img"])
    }
}
