package app.core;

/** Where a ZipScanner reads its archive from. */
public interface ZipEntrySource {
}
