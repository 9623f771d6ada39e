/*
 * Decodes GIF input streams into GifDrawables by reading the whole stream into memory and passing
 * it, wrapped as a ByteBuffer, to the byte buffer GIF decoder. handles declines when animation is
 * disabled in the options; otherwise it accepts only streams whose header parsers report the GIF
 * type.
 */
package gif;

import android.util.Log;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class StreamGifDecoder implements ResourceDecoder
{
	public final ArrayPool arrayPool;

    public final ResourceDecoder<ByteBuffer, GifDrawable> decoder;

    public final List<ImageHeaderParser> parsers;

    public StreamGifDecoder(List parsers, ByteBufferGifDecoder byteBufferGifDecoder, ArrayPool arrayPool) {
        this.parsers = parsers;
        this.decoder = byteBufferGifDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public final boolean handles(Object obj, Options options) throws IOException {
        InputStream source = (InputStream)obj;
        // The options check comes first, so when animation is disabled the stream is never read.
        if (((Boolean)options.get(GifOptions.DISABLE_ANIMATION)).booleanValue()) {
            return false;
        }
        List<ImageHeaderParser> parsers = this.parsers;
        if (ImageHeaderParserUtils.getType(parsers, source, this.arrayPool) == ImageHeaderParser.ImageType.GIF) {
            return true;
        }
        return false;
    }

    @Override
    public final Resource decode(Object obj, int width, int height, Options options) throws IOException {
        InputStream source = (InputStream)obj;
        // The stream is copied in reads of up to 16384 bytes. A read error is logged when WARN is
        // loggable and leaves data null, so decode returns null instead of throwing.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(16384);
        byte[] data = null;
        byte[] buffer = new byte[16384];
        while (true) {
            try {
                int bytesRead = source.read(buffer);
                if (bytesRead != -1) {
                    bytes.write(buffer, 0, bytesRead);
                    continue;
                }
                bytes.flush();
                data = bytes.toByteArray();
                break;
            } catch (IOException e) {
                if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
                    Log.w("StreamGifDecoder", "Error reading data from stream", e);
                }
                break;
            }
        }

        if (data == null) {
            return null;
        }

        // ByteBuffer.wrap uses the array as it is. Width, height and options pass through
        // unchanged to the byte buffer decoder.
        final ByteBuffer byteBufferWrapper = ByteBuffer.wrap(data);
        return this.decoder.decode(byteBufferWrapper, width, height, options);
    }
}
