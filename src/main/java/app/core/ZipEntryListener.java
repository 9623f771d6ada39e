package app.core;

/** Hands the entries of a scan back to the callback that started it. */
public final class ZipEntryListener {
    public final ScanCallback callback;

    public ZipEntryListener(ScanCallback callback) {
        this.callback = callback;
    }
}
