/*
 * Implements Repository by running every preference access and network call on Dispatchers.IO.
 * Push endpoints are built by appending fixed paths to baseUrl. The app id, device id and name are
 * fixed at construction, while the member id and token arrive with each call. Registration
 * failures become a fallback entity instead of an exception, but upload failures still propagate
 * to the caller.
 */
package app.data

import app.domain.Preferences
import app.domain.Repository
import com.zendelio.order.domain.entity.FcmRegisterEntity
import com.zendelio.order.domain.entity.UploadEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class FcmRepository(
    private val api: FcmApi,
    private val preferences: Preferences,
    private val appId: String,
    private val did: String?,
    private val name: String?,
    private val baseUrl: String?
) : Repository {

    /**
     * Sent as the os field in both registration requests.
     */
    private val os = "android"

    override suspend fun getPermissionCheck(): Boolean {
        return withContext(Dispatchers.IO) {
            preferences.getPermissionCheck()
        }
    }

    override suspend fun setPermissionCheck(check: Boolean) {
        withContext(Dispatchers.IO) {
            preferences.setPermissionCheck(check)
        }
    }


    override suspend fun uploadFiles(
        param: String?,
        path: String?,
        files: ArrayList<MultipartBody.Part>?
    ): UploadEntity {
        return withContext(Dispatchers.IO) {
            // There is no runCatching here, so network or parsing errors are thrown to the caller.
            api.uploadFiles(baseUrl + path, param, files)
        }
    }

    override suspend fun setFcmUse(memberId: String?, use: Boolean): FcmRegisterEntity {
        return withContext(Dispatchers.IO) {
            // On any failure, getOrDefault returns FcmRegisterEntity(false, fixed message, false).
            // Callers must therefore inspect the result rather than catch errors.
            runCatching {
                api.registerFcm(
                    baseUrl + "/device/use", appId, did, memberId, os, if (use) {
                        "y"
                    } else {
                        "n"
                    }
                )
            }.getOrDefault(
                FcmRegisterEntity(false, "푸시등록에 실패했습니다.", false)
            )
        }
    }

    override suspend fun setFcmRegister(memberId: String?, token: String?): FcmRegisterEntity {
        return withContext(Dispatchers.IO) {
            runCatching {
                // A null token is passed straight through, and Retrofit then omits that field from
                // the form.
                api.updateFcm(
                    baseUrl + "/device/register",
                    token,
                    appId,
                    did,
                    memberId,
                    os,
                    name
                )
            }.getOrDefault(
                FcmRegisterEntity(false, "푸시등록에 실패했습니다.", false)
            )
        }
    }

    override suspend fun getMemberId(): String? {
        return withContext(Dispatchers.IO) {
            preferences.getMemberId()
        }
    }

    override suspend fun setMemberId(memberId: String?) {
        withContext(Dispatchers.IO) {
            preferences.setMemberId(memberId)
        }
    }

}
