package usecase

import android.content.Context
import app.domain.NetworkService
import app.domain.Repository
import app.loading.MessageSink
import app.usecase.NetworkServiceHolder
import app.usecase.RepositoryHolder
import app.webview.WebFileHandler
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Generated factories merged behind an id: 0 wraps the repository in a RepositoryHolder, 2 the
 * network service in a NetworkServiceHolder.
 */
class HolderFactory(private val id: Int, private val provider: Provider<*>) : Factory<Any> {
    override fun get(): Any = when (id) {
        0 -> RepositoryHolder(provider.get() as Repository)
        else -> NetworkServiceHolder(provider.get() as NetworkService)
    }

    companion object {
        /** The fragments' message sink: a toast on the context. */
        @JvmStatic
        fun create(context: Context): MessageSink = WebFileHandler(context)
    }
}
