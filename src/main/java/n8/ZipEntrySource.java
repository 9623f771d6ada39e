package n8;

/** Where a ZipScanner reads its archive from. */
public interface ZipEntrySource {
}
