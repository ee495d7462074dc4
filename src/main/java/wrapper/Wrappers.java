package wrapper;

/**
 * Wraps a value into a {@link WrappedValue} and unwraps it again.
 */
public final class Wrappers {
    private Wrappers() {
    }

    public static WrappedValue wrap(Object value) {
        return new WrappedValue(value);
    }

    public static Object unwrap(WrappedValue wrapped) {
        return wrapped.value;
    }
}
