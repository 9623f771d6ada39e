package app.usecase

import app.domain.ApiResult
import app.domain.Repository

class SetPermissionUseCase(
    private val repository: Repository,
) {
    suspend operator fun invoke(): ApiResult<Boolean> {
        // Stores the flag and answers Success(true); exceptions propagate to the caller.
        repository.setPermissionCheck(true)
        return ApiResult.Success(true)
    }
}
