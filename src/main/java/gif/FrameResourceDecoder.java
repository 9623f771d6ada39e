package gif;

import bitmap.BitmapPool;

import decoder.GifDecoder;

import engine.Resource;

import load.Converter;
import load.Options;

import resource.BitmapResource;

/**
 * Turns the decoder's next frame into a bitmap resource backed by the pool.
 */
public final class FrameResourceDecoder implements Converter {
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
        return BitmapResource.obtain(((GifDecoder) obj).getNextFrame(), this.bitmapPool);
    }
}
