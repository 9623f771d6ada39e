/*
 * Wraps a GIF decoder's next frame as a pooled bitmap resource. handles returns true for any
 * GifDecoder, and any other type fails the cast.
 */
package gif;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.gifdecoder.GifDecoder;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class FrameResourceDecoder implements ResourceDecoder {
    public final BitmapPool bitmapPool;

    public FrameResourceDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public final boolean handles(Object obj, Options options) {
        GifDecoder decoder = (GifDecoder) obj;
        return true;
    }

    @Override
    public final Resource decode(Object obj, int width, int height, Options options) {
        // Width, height and options are ignored, so the frame keeps the decoder's own size; the
        // pool is passed so the bitmap can be returned to it on release.
        return BitmapResource.obtain(((GifDecoder) obj).getNextFrame(), this.bitmapPool);
    }
}
