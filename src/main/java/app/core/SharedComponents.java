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
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

/**
 * One class, four untyped slots. Each constructor fills the slots with different kinds of object,
 * and each method casts them back to the kinds it expects. Call a method only on an instance built
 * by the constructor that stored those kinds, or the casts throw ClassCastException.
 */
public final class SharedComponents implements Provider, ScanCallback {
    public static SharedComponents instance;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public Object fallback;

    public SharedComponents(Provider primaryProvider, Factory secondaryFactory, Factory tertiaryFactory, Provider fallbackProvider) {
        this.primary = primaryProvider;
        this.secondary = secondaryFactory;
        this.tertiary = tertiaryFactory;
        this.fallback = fallbackProvider;
    }

    /**
     * Synchronized so that concurrent first calls create one instance. Later calls return that
     * instance and ignore their arguments.
     */
    public static synchronized SharedComponents getInstance(Context paramContext, SettingsSource paramSettingsSource) {
        SharedComponents localSharedComponents2 = instance;
        SharedComponents localSharedComponents1 = localSharedComponents2;
        if (localSharedComponents2 == null) {
            localSharedComponents1 = new SharedComponents(paramContext, paramSettingsSource);
            instance = localSharedComponents1;
        }
        return localSharedComponents1;
    }

    @Override
    public final Object get() {
        // primary and fallback are built on every call, while secondary and tertiary are only
        // wrapped in Lazy.
        Object pool = ((Provider)this.primary).get();
        Lazy lazy1 = DoubleCheck.lazy((Provider)this.secondary);
        Lazy lazy2 = DoubleCheck.lazy((Provider)this.tertiary);
        Object build = ((Provider) this.fallback).get();
        return new ComponentBundle((ResultSource)pool, (Config)build, lazy1, lazy2);
    }

    @Override
    public final void scanArchive(ZipFile FileJavaVersion, HashSet hashSet) throws IOException {
        // The scan reads fallback as the scanner and primary as the entry source, matching the
        // four-argument ZipScanner constructor.
        ZipEntryListener listener = new ZipEntryListener(this);
        Pattern entryPattern = ZipScanner.ENTRY_PATTERN;
        ((ZipScanner)this.fallback).scan((ZipEntrySource)this.primary, hashSet, listener);
    }

    // Depth-first topological ordering; nodes in progress are tracked to detect cycles.
    public final void visit(Object paramObject, ArrayList paramArrayList, HashSet paramHashSet) {
        // A node already emitted is skipped, so a shared dependency appears once in the output.
        if (paramArrayList.contains(paramObject))
            return;
        // A node still on the current path that is reached again closes a cycle.
        if (!paramHashSet.contains(paramObject)) {
            paramHashSet.add(paramObject);
            // secondary is the adjacency map from the mode-2 constructor. A node with no entry is
            // a leaf.
            ArrayList localArrayList = (ArrayList)((SimpleArrayMap)this.secondary).getOrDefault(paramObject, null);
            if (localArrayList != null) {
                int j = localArrayList.size();
                for (int i = 0; i < j; i++)
                    visit(localArrayList.get(i), paramArrayList, paramHashSet);
            }
            // The node leaves the path before it is emitted, after all of its dependencies. For
            // a→b→c the list becomes [c, b, a].
            paramHashSet.remove(paramObject);
            paramArrayList.add(paramObject);
        } else {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
    }

    public SharedComponents(Context paramContext, SettingsSource paramSettingsSource) {
        // Only the application context is kept, so the shared instance holds no shorter-lived
        // context.
        paramContext = paramContext.getApplicationContext();
        this.primary = new ResultSourceProvider(paramContext, paramSettingsSource);
        this.secondary = new FirstLazyProvider(paramContext, paramSettingsSource);
        this.tertiary = new SecondLazyProvider(paramContext, paramSettingsSource);
        this.fallback = new ConfigProvider(paramContext, paramSettingsSource);
    }

    /**
     * The cause chain is captured recursively, with fallback holding the cause's record or null at
     * the end of the chain.
     */
    public SharedComponents(Throwable paramThrowable, StackTraceTrimmingStrategy paramStackTraceSerializer) {
        this.primary = paramThrowable.getLocalizedMessage();
        this.secondary = paramThrowable.getClass().getName();
        this.tertiary = paramStackTraceSerializer.getTrimmedStackTrace(paramThrowable.getStackTrace());
        paramThrowable = paramThrowable.getCause();
        SharedComponents cause;
        if (paramThrowable != null) {
            cause = new SharedComponents(paramThrowable, paramStackTraceSerializer);
        } else {
            cause = null;
        }
        this.fallback = cause;
    }

    /**
     * fallback holds the scanner and primary the entry source, which is what scanArchive reads.
     * secondary gets the HashSet and tertiary the AtomicBoolean.
     */
    public SharedComponents(ZipScanner paramZipScanner, ZipEntrySource scanner, HashSet threadCount, AtomicBoolean paramHashSet) {
        this.fallback = paramZipScanner;
        this.primary = scanner;
        this.secondary = threadCount;
        this.tertiary = paramHashSet;
    }

    /**
     * 2 sets up the state for visit and 3 creates empty maps. Any other value takes the pool
     * branch.
     */
    public SharedComponents(int paramInt) {
        if (paramInt != 2) {
            if (paramInt != 3) {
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
