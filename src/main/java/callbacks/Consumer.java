package callbacks;

/**
 * Callback that receives one value; the nested factory builds a consumer from a value.
 */
public interface Consumer<T> extends dagger.android.AndroidInjector<T> {
    void accept(T value);

    /** As an injector, injecting is accepting the target. */
    @Override
    default void inject(T value) { accept(value); }

    interface ConsumerFactory<T> extends dagger.android.AndroidInjector.Factory<T> {
        Consumer<T> create(T value);
    }
}
