/*
 * Glide decoder that passes a File through unchanged, wrapping it in a FileResource so it can
 * travel the resource pipeline.
 */
package file;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

/**
 * Decodes {@link File}s into {@link FileResource}s that simply hold them.
 */
public final class FileDecoder implements ResourceDecoder<File, File> {

    @Override
    public final boolean handles(File model, Options options) {
        // Every file is accepted, whatever the options.
        return true;
    }

    @Override
    public final Resource decode(File model, int width, int height, Options options) {
        // Requested size and options are ignored.
        return new FileResource(model);
    }
}
