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
        // A blank id marks the token unregistered and returns that result without registering.
        return if (userId.isBlank()) {
            updateFcmToken(isRegistered = false)
        } else {
            repository.saveUserId(userId)
            updateFcmToken(isRegistered = true)
            // Runs after the token update; this result, not the update's, is returned.
            withIoContext {
                val currentUserId = firebaseService.getUserId()
                repository.registerFcmToken(userId, currentUserId)
            }
        }
    }

    private suspend fun updateFcmToken(isRegistered: Boolean): ApiResult<FcmRegisterEntity> {
        // A missing token becomes an empty string; the update still runs.
        val token = repository.getFcmToken().orEmpty()
        return ApiResult.Success(repository.updateFcmToken(token, isRegistered))
    }
}
