/*
 * Maps each triple of data, resource and transcode classes to a Glide LoadPath, with a shared
 * placeholder path built once from Object types, an empty decoder list and a UnitTranscoder. Calls
 * to register lock on the map before they write to it.
 */
package app.converter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;
import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

public final class ConverterCache {
    public static final LoadPath<?, ?, ?> DEFAULT_CONVERTER;
    public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> converters = new ArrayMap<>();
    public final AtomicReference<MultiClassKey> lastKey = new AtomicReference<>();

    static {
        DecodePath converterSpec = new DecodePath<>(Object.class, (Class) Object.class, (Class) Object.class, Collections.emptyList(), new UnitTranscoder(), null);
        DEFAULT_CONVERTER = new LoadPath<>(Object.class, Object.class, Object.class, Collections.singletonList(converterSpec), null);
    }

    public final void register(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass, LoadPath<?, ?, ?> loadPath) {
        synchronized (this.converters) {
            MultiClassKey typeKey = new MultiClassKey(dataClass, resourceClass, transcodeClass);
            // A null path is stored as DEFAULT_CONVERTER, so every value in the map is non-null.
            // Registering the same triple again replaces the earlier path.
            if (loadPath == null) {
                loadPath = DEFAULT_CONVERTER;
            }
            this.converters.put(typeKey, loadPath);
        } 
    }
}
