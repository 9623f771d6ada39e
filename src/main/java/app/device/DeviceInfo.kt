package app.device

import util.Logger2

object DeviceInfo {
    /** A Play in-app update ended in FAILED. */
    @JvmStatic fun onUpdateFailed() = Logger2.warn("in-app update failed", this)
}
