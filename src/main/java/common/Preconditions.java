/*
 * Argument guards with no instances; each returns normally on success or throws an unchecked
 * exception.
 */
package common;

/**
 * Argument checks that throw at once.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        // Returning the argument lets a caller check and assign in one step.
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
