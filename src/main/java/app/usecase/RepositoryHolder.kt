/*
 * Wraps a Repository in a public property; UploadImageBlock reads it from here.
 */
package app.usecase

import app.domain.Repository

class RepositoryHolder(
    val repository: Repository,
)
