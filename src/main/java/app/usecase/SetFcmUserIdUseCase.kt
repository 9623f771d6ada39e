/*
 * Passes a user id to FirebaseService, then either turns push use off for the stored member or
 * saves the id, turns push use on and registers the current token.
 */
package app.usecase

import app.domain.ApiResult
import app.domain.FirebaseService
import app.domain.Repository
import app.domain.withIoContext
import com.zendelio.order.domain.entity.FcmRegisterEntity

class SetFcmUserIdUseCase(
    private val repository: Repository,
    private val firebaseService: FirebaseService,
) {
    suspend operator fun invoke(userId: String): ApiResult<FcmRegisterEntity> {
        firebaseService.setUserId(userId)
        // A blank id skips setMemberId, so setFcmUse receives the previously stored id.
        return if (userId.isBlank()) {
            updateFcmToken(isRegistered = false)
        } else {
            repository.setMemberId(userId)
            // Its result is discarded; the setFcmRegister result is what returns.
            updateFcmToken(isRegistered = true)
            withIoContext {
                repository.setFcmRegister(userId, firebaseService.getToken())
            }
        }
    }

    private suspend fun updateFcmToken(isRegistered: Boolean): ApiResult<FcmRegisterEntity> {
        return ApiResult.Success(repository.setFcmUse(repository.getMemberId(), isRegistered))
    }
}
