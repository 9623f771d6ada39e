/*
 * Keeps a NetworkService in a private property and exposes no members.
 */
package app.usecase

import app.domain.NetworkService

class NetworkServiceHolder(
    private val networkService: NetworkService,
)
