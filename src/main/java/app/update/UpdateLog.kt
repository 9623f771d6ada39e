package app.update

import util.Logger2

object UpdateLog {
    /** A Play in-app update ended in FAILED. */
    @JvmStatic fun onUpdateFailed() = Logger2.warn("in-app update failed", this)
}
