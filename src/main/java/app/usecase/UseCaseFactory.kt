/*
 * Serves as a Dagger Factory for two bindings: id 0 builds a SetFcmUserIdUseCase from its
 * Repository and FirebaseService providers, and id 1 builds an FcmTokenSource.
 */
package app.usecase

import android.content.Context
import app.data.FcmTokenSource
import app.di.AppModule
import app.domain.FirebaseService
import app.domain.Repository
import dagger.internal.Factory
import javax.inject.Provider

// Two factories share this class; factoryId selects which one get() builds.
class UseCaseFactory : Factory<Any> {
    /**
     * Fixed by the constructor; any value but 0 selects FcmTokenSource.
     */
    private val factoryId: Int
    private val provider: Provider<*>
    /**
     * Holds the FirebaseService provider for id 0 but the AppModule for id 1, so its cast in get()
     * is valid only for id 0.
     */
    private val dependency: Any

    constructor(repositoryProvider: Provider<*>, firebaseServiceProvider: Provider<*>) {
        factoryId = 0
        provider = repositoryProvider
        dependency = firebaseServiceProvider
    }

    /**
     * Id 1 builds the FirebaseService (FcmTokenSource); the context provider is not read.
     */
    constructor(module: AppModule, contextProvider: Provider<*>) {
        factoryId = 1
        dependency = module
        provider = contextProvider
    }

    override fun get(): Any {
        return when (factoryId) {
            0 -> {
                val repository = provider.get() as Repository
                val firebaseService = (dependency as Provider<*>).get() as FirebaseService
                SetFcmUserIdUseCase(repository, firebaseService)
            }

            else -> {
                FcmTokenSource()
            }
        }
    }
}
