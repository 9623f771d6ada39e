/*
 * Asks a list of Glide ImageHeaderParser instances in turn for an image's orientation or type and
 * returns the first definite answer. Before each parser runs, the source is brought back to its
 * starting point, by mark and reset for streams and by rewind for buffers, so every parser reads
 * the same header bytes. Null input or an empty parser list gives -1 or UNKNOWN.
 */
package image;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.ImageHeaderParser;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class ImageHeaderParserUtils {

  public static int getOrientation(
      final ArrayPool byteArrayPool,
      final InputStream is,
      final List<ImageHeaderParser> parsers)
      throws IOException {
    if (is == null) {
      return -1;
    }
    // Streams without mark support are wrapped in a pooled buffered stream so reset can return to
    // the start.
    final InputStream markableInputStream =
        is.markSupported() ? is : new RecyclableBufferedInputStream(is, byteArrayPool);
    // Reset is only guaranteed while no parser reads past this 5 MiB mark limit.
    markableInputStream.mark(5_242_880);
    final int size = parsers.size();
    int result = -1;
    for (int i = 0; i < size; ++i) {
      final ImageHeaderParser parser = parsers.get(i);
      try {
        result = parser.getOrientation(markableInputStream, byteArrayPool);
      } finally {
        // Resetting in finally also runs when a parser throws; the exception still propagates and
        // the remaining parsers are skipped.
        markableInputStream.reset();
      }
      if (result != -1) {
        break;
      }
    }
    return result;
  }

  public static ImageHeaderParser.ImageType getType(
      final List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer) throws IOException {
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    final int size = parsers.size();
    for (int i = 0; i < size; i++) {
      final ImageHeaderParser parser = parsers.get(i);
      final ImageHeaderParser.ImageType result;
      try {
        result = parser.getType(byteBuffer);
      } finally {
        // rewind sets the position to 0, not to where the caller's buffer started, so every parser
        // reads from the buffer's beginning.
        byteBuffer.rewind();
      }
      if (result != ImageHeaderParser.ImageType.UNKNOWN) {
        return result;
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  public static ImageHeaderParser.ImageType getType(
      final ArrayPool byteArrayPool,
      final InputStream is,
      final List<ImageHeaderParser> parsers)
      throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    final InputStream markableInputStream =
        is.markSupported() ? is : new RecyclableBufferedInputStream(is, byteArrayPool);
    markableInputStream.mark(5_242_880);
    final int size = parsers.size();
    for (int i = 0; i < size; ++i) {
      final ImageHeaderParser parser = parsers.get(i);
      ImageHeaderParser.ImageType result;
      try {
        result = parser.getType(markableInputStream);
      } finally {
        markableInputStream.reset();
      }
      if (result != ImageHeaderParser.ImageType.UNKNOWN) {
        return result;
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }
}
