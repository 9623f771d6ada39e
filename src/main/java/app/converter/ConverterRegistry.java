/*
 * Groups ConverterEntry records into lists by name and keeps the names in the order they were
 * first requested. bucketFor creates each list on first use and hands back the list itself, so
 * callers add entries straight into the registry. findOutputTypes then walks the lists in name
 * order. Both methods lock on the registry.
 */
package app.converter;

import com.bumptech.glide.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ConverterRegistry {
    public final HashMap buckets = new HashMap();
    public final ArrayList keys = new ArrayList();

    /**
     * Any name passed here is recorded in keys exactly once, even if nothing is ever added to its
     * bucket.
     */
    public final synchronized List<ConverterEntry<?, ?>> bucketFor(String name) {
        if (!this.keys.contains(name))
            this.keys.add(name);
        List list = (List)this.buckets.get(name);
        if (list == null) {
            list = new ArrayList();
            this.buckets.put(name, list);
        }
        return list;
    }

    /**
     * Output order follows bucket order and then entry order. Each class appears once even when
     * several entries produce it.
     */
    public final synchronized ArrayList findOutputTypes(Class<?> inputClass, Class<?> outputClass) {
        ArrayList<Class> outputTypes = new ArrayList();
        for (String name : (ArrayList<String>) this.keys) {
            List list = (List)this.buckets.get(name);
            if (list == null)
                continue;
            for (ConverterEntry converterEntry : (List<ConverterEntry>) list) {
                Class<?> clazz = converterEntry.outputType;
                // An entry matches when it accepts a supertype of inputClass and produces a
                // subtype of outputClass. For example, an entry from Object to Bitmap matches a
                // query for (String, Object), so Bitmap is added.
                if (converterEntry.inputType.isAssignableFrom(inputClass) && outputClass.isAssignableFrom(clazz) && !outputTypes.contains(clazz))
                    outputTypes.add(clazz);
            }
        }
        return outputTypes;
    }

    public static final class ConverterEntry<T, R> {
        public final Class<T> inputType;
        public final Class<R> outputType;
        public final ResourceDecoder<T, R> converter;

        public ConverterEntry(Class<T> inputType, Class<R> outputType, ResourceDecoder<T, R> converter) {
            this.inputType = inputType;
            this.outputType = outputType;
            this.converter = converter;
        }
    }
}
