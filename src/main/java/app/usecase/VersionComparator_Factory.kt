/*
 * A Dagger factory that builds a new VersionComparator on each get. InstanceHolder keeps one
 * shared factory.
 */
package app.usecase

import dagger.internal.Factory

class VersionComparator_Factory : Factory<VersionComparator> {
    override fun get() = VersionComparator()

    object InstanceHolder {
        @JvmField val INSTANCE = VersionComparator_Factory()
    }
}
