package app.state

import app.base.Factory
import app.base.Store

/**
 * Both fields are nullable, so callers must handle either being absent.
 */
class StateHolder(
    val store: Store?,
    val factory: Factory?
)
