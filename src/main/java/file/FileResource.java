/*
 * Glide resource holding one non-null File, which get hands back unchanged.
 */
package file;

import java.io.File;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

/**
 * A simple {@link Resource} implementation for wrapping {@link File}s
 */
public final class FileResource implements Resource {
    public final Object file;

    public FileResource(File file) {
        Preconditions.checkNotNull(file);
        this.file = file;
    }

    @Override
    public final Class<File> getResourceClass() {
        // The class comes from the held file's runtime class.
        return (Class<File>) file.getClass();
    }

    @Override
    public final Object get() {
        return file;
    }

    @Override
    public final int getSize() {
        // The size is fixed at one, since only a reference is held and no decoded data.
        return 1;
    }

    @Override
    public final void recycle() {}
}
