package app.converter;

import com.bumptech.glide.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ConverterRegistry {
    public final HashMap buckets = new HashMap();
    public final ArrayList keys = new ArrayList();

    /**
     * keys keeps names in first-request order. A bucket is created on first request even if
     * nothing is added to it. The stored list itself is returned, so entries the caller adds go
     * straight into the registry.
     */
    public final synchronized List<ConverterEntry<?, ?>> bucketFor(String name) {
        if (!this.keys.contains(name))
            this.keys.add(name);
        List list2 = (List)this.buckets.get(name);
        List list1 = list2;
        if (list2 == null) {
            list1 = new ArrayList();
            this.buckets.put(name, list1);
        }
        return list1;
    }

    /**
     * Results come in name order, then entry order, with duplicates dropped.
     */
    public final synchronized ArrayList findOutputTypes(Class<?> paramClass1, Class<?> paramClass2) {
        ArrayList<Class> arrayList = new ArrayList();
        for (String name : (ArrayList<String>) this.keys) {
            List list = (List)this.buckets.get(name);
            if (list == null)
                continue;
            for (ConverterEntry converterEntry : (List<ConverterEntry>) list) {
                Class<?> clazz = converterEntry.outputType;
                // An entry matches when it accepts the given input type and produces a subtype of
                // the wanted output. For example, Object→Integer matches the query (String,
                // Number).
                if (converterEntry.inputType.isAssignableFrom(paramClass1) && paramClass2.isAssignableFrom(clazz) && !arrayList.contains(clazz))
                    arrayList.add(clazz);
            }
        }
        return arrayList;
    }

    public static final class ConverterEntry<T, R> {
        public final Class<T> inputType;
        public final Class<R> outputType;
        public final ResourceDecoder<T, R> converter;

        public ConverterEntry(Class<T> param1Class1, Class<R> param1Class2, ResourceDecoder<T, R> param1Converter) {
            this.inputType = param1Class1;
            this.outputType = param1Class2;
            this.converter = param1Converter;
        }
    }
}
