package app.core;

import java.io.IOException;
import java.util.HashSet;
import java.util.zip.ZipFile;

/** Called with each archive that a scan opens. */
public interface ScanCallback {
    void scanArchive(ZipFile zipFile, HashSet hashSet) throws IOException;
}
