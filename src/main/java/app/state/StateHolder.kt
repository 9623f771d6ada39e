/*
 * Pairs a ViewModelStore with a ViewModel factory, and either may be null.
 */
package app.state

import androidx.lifecycle.ViewModelProvider.Factory
import androidx.lifecycle.ViewModelStore as Store

class StateHolder(
    val store: Store?,
    val factory: Factory?
)
