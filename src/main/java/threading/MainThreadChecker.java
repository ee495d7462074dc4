/*
 * Returns true only when the calling thread runs Android's main Looper.
 */
package threading;

import android.os.Looper;

public abstract class MainThreadChecker {
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
