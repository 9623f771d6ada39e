package app.domain

import com.zendelio.order.domain.entity.FcmRegisterEntity
import com.zendelio.order.domain.entity.UploadEntity
import com.zendelio.order.domain.entity.VersionEntity
import okhttp3.MultipartBody

/** The push/API server and the stored member id and permission flag (app.data.FcmRepository). */
interface Repository {
    suspend fun getPermissionCheck(): Boolean
    suspend fun setPermissionCheck(check: Boolean)
    suspend fun uploadFiles(param: String?, path: String?, files: ArrayList<MultipartBody.Part>?): UploadEntity
    suspend fun setFcmUse(memberId: String?, use: Boolean): FcmRegisterEntity
    suspend fun setFcmRegister(memberId: String?, token: String?): FcmRegisterEntity
    suspend fun getMemberId(): String?
    suspend fun setMemberId(memberId: String?)
}

/** Stored values (app.data.PreferencesStore). */
interface Preferences {
    fun setMemberId(memberId: String?)
    fun getMemberId(): String?
    fun getPermissionCheck(): Boolean
    fun setPermissionCheck(check: Boolean)
}

/** Remote Config's `version` key (app.data.RemoteConfigSource). */
interface RemoteConfigService {
    suspend fun getVersion(): VersionEntity
}

/** The FCM token and the crash reports' user id (app.data.FcmTokenSource). */
interface FirebaseService {
    suspend fun getToken(): String
    fun setUserId(id: String)
}

/** The network layer handed to NetworkServiceHolder; it has no members of its own. */
interface NetworkService
