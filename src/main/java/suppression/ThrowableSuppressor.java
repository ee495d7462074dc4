/*
 * Marks one throwable as suppressed by another, using Throwable.addSuppressed or the inherited
 * fallback depending on the Android SDK level, which SdkIntHolder reads once by reflection on
 * first use.
 */
package suppression;

import kotlin.jvm.internal.Intrinsics;

public abstract class ThrowableSuppressor extends exception.ThrowableSuppressor {

    private final boolean isSdkAtLeast(int api) {
        Integer sdkInt = SdkIntHolder.sdkInt;
        // An unknown level counts as new enough, so plain JVMs use Throwable.addSuppressed.
        return sdkInt == null || sdkInt >= api;
    }

    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");

        // SDK 18 gives false and goes to the base implementation; SDK 21 calls
        // Throwable.addSuppressed.
        if (isSdkAtLeast(19)) { // KITKAT
            cause.addSuppressed(exception);
        } else {
            // if under SDK_INT 19 fall back to the base implementation
            super.addSuppressed(cause, exception);
        }
    }

    private static final class SdkIntHolder {
        public static final SdkIntHolder INSTANCE;
        public static final Integer sdkInt;

        static {
            SdkIntHolder holder = new SdkIntHolder();
            INSTANCE = holder;

            Integer s = null;
            try {
                // Reflection keeps this class loadable where android.os.Build is absent; any
                // failure leaves s null.
                Class<?> buildVersion = Class.forName("android.os.Build$VERSION");
                Object field = buildVersion.getField("SDK_INT").get(null);
                s = field instanceof Integer ? (Integer) field : null;
            } catch (Throwable ignored) {
            }

            // Zero or negative values count as unknown, the same as a missing field.
            sdkInt = (s == null || s <= 0) ? null : s;
        }
    }
}
