package app.photogallery;

import android.content.Context;
import android.net.Uri;

/** Where the gallery's camera writes: the directory given at launch and the file made for a capture. */
public final class CameraOutput {
    public final Object context;
    public final Object directory;
    public Object file;

    public CameraOutput(Context context, Uri directory) {
        this.context = context;
        this.directory = directory;
    }
}
