/*
 * Exposes the Firebase Messaging registration token to coroutine callers, and forwards a user id
 * to Crashlytics.
 */
package app.data

import app.domain.FirebaseService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class FcmTokenSource : FirebaseService {
    /**
     * The Crashlytics instance is not looked up until setUserId is first called.
     */
    private val crashlyticsLazy = lazy { FirebaseCrashlytics.getInstance() }

    override suspend fun getToken(): String {
        // Bridges the token Task into a coroutine. It resumes with the token on success or throws
        // the task's exception on failure. It is not cancellable and waits until the task
        // completes.
        return suspendCoroutine { continuation ->
            val fcm = FirebaseMessaging.getInstance()
            fcm.token.addOnSuccessListener { token ->
                continuation.resume(token)
            }.addOnFailureListener { exception ->
                continuation.resumeWithException(exception)
            }
        }
    }

    override fun setUserId(id: String) {
        crashlyticsLazy.value.setUserId(id)
    }
}
