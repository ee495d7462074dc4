/*
 * Attaches one throwable to another as suppressed through Throwable.addSuppressed, found by
 * reflection instead of a direct call. The Method lookups run once, in the nested holder's static
 * initializer, the first time it is accessed. If no matching method exists, addSuppressed does
 * nothing. Any failure, including the Kotlin null checks, is rethrown unchanged through rethrow
 * without being declared. createDelegate returns a new Kotlin Random backed by java.util.Random.
 */
package exception;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

public abstract class ThrowableSuppressor {
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method method = SuppressedMethods.addSuppressedMethod;
            // Without the method, the call returns quietly and the exception is not recorded.
            if (method==null) return;
            method.invoke(cause, exception);
        } catch (Throwable thrown) {
            // Method.invoke wraps anything addSuppressed throws in InvocationTargetException, and
            // that wrapper is what propagates here.
            throw rethrow(thrown);
        }
    }

    public kotlin.random.Random createDelegate() {
        return kotlin.random.PlatformRandomKt.asKotlinRandom(new java.util.Random());
    }

    // Throwable.addSuppressed(Throwable) and Throwable.getSuppressed(), looked up reflectively
    private static final class SuppressedMethods {
        public static final SuppressedMethods instance = new SuppressedMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            Method method = null;
            Method[] throwableMethods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
            Method m = null;
            // singleOrNull returns null unless there is exactly one parameter type, so only the
            // overload taking a single Throwable matches.
            for (int i = 0, l = throwableMethods.length; i < l; i++) {
                Method candidate = throwableMethods[i];
                if (Intrinsics.areEqual(candidate.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = candidate.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                        m = candidate;
                        break;
                    }
                }
            }
            addSuppressedMethod = m;

            // Matched by name alone, without checking parameters.
            for (Method mt : throwableMethods) {
                if (Intrinsics.areEqual(mt.getName(), "getSuppressed")) {
                    method = mt;
                    break;
                }
            }
            getSuppressedMethod = method;
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and not checked at runtime, so the original throwable propagates
        // as-is. The RuntimeException return type only lets callers write "throw rethrow(x)".
        throw (T) thrown;
    }
}
