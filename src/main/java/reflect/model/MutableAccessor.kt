/*
 * An Accessor of V that can also be called with a T, plus reset.
 */
package reflect.model

public interface MutableAccessor<T, V> : Accessor<V>, (T) -> V {
    public fun reset()
}
