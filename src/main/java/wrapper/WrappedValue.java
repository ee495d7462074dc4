package wrapper;

/**
 * A value handed over as an opaque handle; {@link Wrappers} makes and opens it.
 */
public final class WrappedValue {
    final Object value;

    WrappedValue(Object value) {
        this.value = value;
    }
}
