package callbacks;

/**
 * Callback that receives one value; the nested factory builds a consumer from a value.
 */
public interface Consumer<T> {
    void accept(T value);

    interface ConsumerFactory<T> {
        Consumer<T> create(T value);
    }
}
