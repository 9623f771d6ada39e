package app.core;

import java.io.IOException;
import java.util.HashSet;
import java.util.regex.Pattern;

/** Scans an archive for native-library entries and reports them to a listener. */
public interface ZipScanner {
    Pattern ENTRY_PATTERN = Pattern.compile("lib/([^/]+)/(.*\\.so)$");

    void scan(ZipEntrySource source, HashSet found, ZipEntryListener listener) throws IOException;
}
