package callbacks;

/**
 * Single-method source of a DispatchingInjector, so it can be a lambda target.
 */
public interface Provider {
    DispatchingInjector provide();
}
