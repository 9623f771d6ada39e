package app.photogallery;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Where the gallery's camera writes: the directory given at launch and the file made for a capture. */
public final class CameraOutput {
    public final Context context;
    public final Uri directory;
    public File file;

    public CameraOutput(Context context, Uri directory) {
        this.context = context;
        this.directory = directory;
    }
}
