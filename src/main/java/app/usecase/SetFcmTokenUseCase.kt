/*
 * Registers a push token for the stored member id, reading the id first and then calling
 * setFcmRegister inside withIoContext, whose result is returned.
 */
package app.usecase

import app.domain.ApiResult
import app.domain.Repository
import app.domain.withIoContext
import com.zendelio.order.domain.entity.FcmRegisterEntity

class SetFcmTokenUseCase(
    private val repository: Repository,
) {
    suspend operator fun invoke(token: String): ApiResult<FcmRegisterEntity> {
        val userId = repository.getMemberId()
        return withIoContext {
            repository.setFcmRegister(userId, token)
        }
    }
}
