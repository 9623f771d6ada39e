/*
 * The constructor picks one of two roles. Built with a Context and a directory URI, it creates
 * timestamped JPEG files and returns FileProvider URIs for them, keeping the last path in
 * imagePath. Built with a ContextModule and two providers, it acts as a Provider that picks one of
 * them by a manifest metadata entry and returns its SplitBackend. The untyped fields hold
 * different objects in each role.
 */
package imagepicker;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import dagger.internal.Preconditions;
import split.ContextModule;
import split.SplitBackend;

public final class ImageUriFactory implements Provider {
    public final Object context;
    public final Object dir;
    public Object imagePath;

    public ImageUriFactory(Context context, Uri uri) {
        this.context = context;
        // Only the path part of the URI is kept, as a directory path string.
        this.dir = uri.getPath();
    }

    public ImageUriFactory(ContextModule context, Provider dir, Provider imagePath) {
        this.context = context;
        this.dir = dir;
        this.imagePath = imagePath;
    }

    public Uri createImageUri() {
        File directory = new File((String) dir);
        // A missing directory that cannot be created yields null.
        if (!directory.exists() && !directory.mkdirs()) {
            return null;
        }
        // Names have one-second resolution, so two calls within the same second reuse one file,
        // because an existing file is kept rather than recreated.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String imageName = dateFormat.format(new Date());
        imageName += ".jpg";

        File imageFile = new File(directory, imageName);

        try {
            if (!imageFile.exists() && !imageFile.createNewFile()) {
                return null;
            }
            // Set only on success, so a null return leaves the previous path in place.
            this.imagePath = imageFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // The authority is the package name plus ".fileprovider", which must match a provider
        // declared for the app.
        return FileProvider.getUriForFile((Context) this.context, ((Context) this.context).getPackageName()
                + ".fileprovider", imageFile);
    }

    @Override
    public Object get() {
        Context appContext = ((ContextModule) context).get();
        // Both providers are wrapped lazily, so only the chosen one is ever asked for a value.
        Lazy defaultBackend = DoubleCheck.lazy((Provider) this.dir);
        
        Lazy localTestingBackend = DoubleCheck.lazy((Provider) this.imagePath);
        String localTestingDir = null;

        try {
            // A NameNotFoundException for this package leaves localTestingDir null, which selects
            // the dir provider.
            ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                localTestingDir = bundle.getString("local_testing_dir");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no metadata: the local testing directory stays unset
        }
        // A local_testing_dir metadata value selects the second provider; without one the first is
        // used.
        SplitBackend backend = (SplitBackend) (localTestingDir == null ? defaultBackend.get() : localTestingBackend.get());
        // A null backend fails here instead of later at its use.
        Preconditions.checkNotNull(backend);
        return backend;
    }
}
