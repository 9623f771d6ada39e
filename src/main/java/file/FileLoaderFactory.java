package file;

import java.io.File;

import load.DecodeOptions;
import load.Decoder;

import resource.DecodedResource;

/**
 * Decodes {@link File}s into {@link FileResource}s that simply hold them.
 */
public final class FileLoaderFactory implements Decoder<File, File> {

    @Override
    public final boolean canDecode(File model, DecodeOptions options) {
        // Every File is accepted, since decoding only wraps it.
        return true;
    }

    @Override
    public final DecodedResource decode(File model, int width, int height, DecodeOptions options) {
        // Width and height are ignored; the file is never read or resized.
        return new FileResource(model);
    }
}
