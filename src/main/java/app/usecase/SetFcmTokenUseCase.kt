package app.usecase

import app.domain.ApiResult
import app.domain.Repository
import app.domain.withIoContext
import com.zendelio.order.domain.entity.FcmRegisterEntity

class SetFcmTokenUseCase(
    private val repository: Repository,
) {
    suspend operator fun invoke(userId: String): ApiResult<FcmRegisterEntity> {
        // With no stored token, registration is skipped and Idle is returned instead of an error.
        val token = repository.getFcmToken() ?: return ApiResult.Idle
        return withIoContext {
            repository.registerFcmToken(token, userId)
        }
    }
}
