package app.update

import util.Logger

object UpdateLog {
    /** A Play in-app update ended in FAILED. */
    @JvmStatic fun onUpdateFailed() = Logger.warn("in-app update failed", this)
}
