package app.usecase

import app.domain.ApiResult
import app.domain.Repository

class SetPermissionUseCase(
    private val repository: Repository,
) {
    suspend operator fun invoke(): ApiResult<Boolean> {
        // Wraps the repository's boolean in Success; exceptions propagate to the caller.
        repository.setPermissionCheck(true)
        return ApiResult.Success(true)
    }
}
