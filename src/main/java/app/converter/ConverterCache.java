package app.converter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import d3.TypeKey;
import k2.ConverterChain;
import k2.ConverterSpec;
import o.ArrayMap;
import s6.Options;

public final class ConverterCache {
    public static final ConverterChain<?, ?, ?> DEFAULT_CONVERTER;
    public final ArrayMap<TypeKey, ConverterChain<?, ?, ?>> converters = new ArrayMap<>();
    public final AtomicReference<TypeKey> lastKey = new AtomicReference<>();

    static {
        // The placeholder chain maps Object to Object with one spec that has an empty list.
        ConverterSpec converterSpec = new ConverterSpec<>(Object.class, (Class) Object.class, (Class) Object.class, Collections.emptyList(), new Options(), null);
        DEFAULT_CONVERTER = new ConverterChain<>(Object.class, Object.class, Object.class, Collections.singletonList(converterSpec), null);
    }

    public final void register(Class<?> paramClass1, Class<?> paramClass2, Class<?> paramClass3, ConverterChain<?, ?, ?> paramConverterChain) {
        // Writes lock on the map itself, so readers need the same lock.
        synchronized (this.converters) {
            TypeKey typeKey = new TypeKey(paramClass1, paramClass2, paramClass3);
            ArrayMap<TypeKey, ConverterChain<?, ?, ?>> arrayMap = this.converters;
            // A null chain is stored as DEFAULT_CONVERTER, so the map never holds null.
            // Registering the same three classes again replaces the earlier chain.
            if (paramConverterChain == null) {
                paramConverterChain = DEFAULT_CONVERTER;
            }
            arrayMap.put(typeKey, paramConverterChain);
            return;
        } 
    }
}
