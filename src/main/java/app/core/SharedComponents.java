/*
 * Holds four untyped slots whose meaning depends on which constructor filled them: a provider
 * bundle, one link of a throwable chain, a zip scan context, or pools and maps chosen by a mode
 * number. Each method casts the slots to the types one constructor stores. get needs the provider
 * constructors, and scanArchive needs the zip scanner one. visit reads secondary as a
 * SimpleArrayMap of dependency lists, which is the kind of map the mode 2 constructor creates.
 * getInstance keeps one lazily built provider instance for the whole process.
 */
package app.core;

import android.content.Context;
import android.util.SparseArray;

import dagger.internal.Factory;
import dagger.Lazy;
import javax.inject.Provider;
import dagger.internal.DoubleCheck;
import com.google.firebase.crashlytics.internal.stacktrace.StackTraceTrimmingStrategy;
import androidx.collection.SimpleArrayMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipFile;

public final class SharedComponents implements Provider, ScanCallback {
    public static SharedComponents instance;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public Object fallback;

    /**
     * Dagger factories are also Providers, so get can cast all four slots to Provider.
     */
    public SharedComponents(Provider primaryProvider, Factory secondaryFactory, Factory tertiaryFactory, Provider fallbackProvider) {
        this.primary = primaryProvider;
        this.secondary = secondaryFactory;
        this.tertiary = tertiaryFactory;
        this.fallback = fallbackProvider;
    }

    /**
     * The lock ensures concurrent first calls build only one instance. Later calls return that
     * instance and ignore their arguments.
     */
    public static synchronized SharedComponents getInstance(Context context, SettingsSource settings) {
        if (instance == null) {
            instance = new SharedComponents(context, settings);
        }
        return instance;
    }

    @Override
    public final Object get() {
        // primary and fallback are fetched again on each call. secondary and tertiary are wrapped
        // in new DoubleCheck lazies, so each returned bundle resolves them at most once and only
        // when first used.
        Object resultSource = ((Provider)this.primary).get();
        Lazy lazy1 = DoubleCheck.lazy((Provider)this.secondary);
        Lazy lazy2 = DoubleCheck.lazy((Provider)this.tertiary);
        Object config = ((Provider) this.fallback).get();
        return new ComponentBundle((ResultSource)resultSource, (Config)config, lazy1, lazy2);
    }

    @Override
    public final void scanArchive(ZipFile zipFile, HashSet hashSet) throws IOException {
        // The zipFile argument is not read here. Scanning uses the entry source from primary and
        // the scanner from fallback, as set by the zip scanner constructor.
        ZipEntryListener listener = new ZipEntryListener(this);
        ((ZipScanner)this.fallback).scan((ZipEntrySource)this.primary, hashSet, listener);
    }

    // Depth-first topological ordering; nodes in progress are tracked to detect cycles.
    public final void visit(Object node, ArrayList sorted, HashSet onPath) {
        // A node already in the output returns at once, so shared dependencies are emitted only
        // once. With A→B, A→C and B→C, the output is [C, B, A].
        if (sorted.contains(node))
            return;
        if (!onPath.contains(node)) {
            onPath.add(node);
            ArrayList dependencies = (ArrayList)((SimpleArrayMap)this.secondary).getOrDefault(node, null);
            if (dependencies != null) {
                int j = dependencies.size();
                for (int i = 0; i < j; i++)
                    visit(dependencies.get(i), sorted, onPath);
            }
            // Nodes are added only after all their dependencies, so every dependency comes before
            // its dependents.
            onPath.remove(node);
            sorted.add(node);
        } else {
            // Reaching a node that is still on the current path means a loop, such as A→B→A.
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
    }

    public SharedComponents(Context context, SettingsSource settings) {
        // Only the application context is kept, because the singleton outlives any single caller.
        context = context.getApplicationContext();
        this.primary = new ResultSourceProvider(context, settings);
        this.secondary = new FirstLazyProvider(context, settings);
        this.tertiary = new SecondLazyProvider(context, settings);
        this.fallback = new ConfigProvider(context, settings);
    }

    /**
     * Records the message, class name and trimmed stack, then recursively wraps the cause into
     * fallback. A chain of three throwables therefore becomes three linked instances.
     */
    public SharedComponents(Throwable throwable, StackTraceTrimmingStrategy trimmingStrategy) {
        this.primary = throwable.getLocalizedMessage();
        this.secondary = throwable.getClass().getName();
        this.tertiary = trimmingStrategy.getTrimmedStackTrace(throwable.getStackTrace());
        throwable = throwable.getCause();
        SharedComponents cause;
        if (throwable != null) {
            cause = new SharedComponents(throwable, trimmingStrategy);
        } else {
            cause = null;
        }
        this.fallback = cause;
    }

    public SharedComponents(ZipScanner zipScanner, ZipEntrySource entrySource, HashSet hashSet, AtomicBoolean flag) {
        this.fallback = zipScanner;
        this.primary = entrySource;
        this.secondary = hashSet;
        this.tertiary = flag;
    }

    /**
     * Mode 2 gives a pool of 10, a map, a list and a set. Mode 3 gives containers keyed by object,
     * int and long. Any other mode gives three pools of 256 and a 32-slot SolverVariable array.
     */
    public SharedComponents(int mode) {
        if (mode != 2) {
            if (mode != 3) {
                this.primary = new androidx.core.util.Pools.SimplePool(256);
                this.secondary = new androidx.core.util.Pools.SimplePool(256);
                this.tertiary = new androidx.core.util.Pools.SimplePool(256);
                this.fallback = new androidx.constraintlayout.solver.SolverVariable[32];
                return;
            }
            this.primary = new androidx.collection.ArrayMap<>();
            this.secondary = new SparseArray<>();
            this.tertiary = new androidx.collection.LongSparseArray<>();
            this.fallback = new androidx.collection.ArrayMap<>();
            return;
        }
        this.primary = new androidx.core.util.Pools.SimplePool(10);
        this.secondary = new SimpleArrayMap<>();
        this.tertiary = new ArrayList<>();
        this.fallback = new HashSet();
    }
}
