/*
 * Stand-in for androidx.lifecycle.MutableLiveData: holds one value. setValue sets it at once,
 * postValue sets it later on the main thread, getValue reads it from any thread.
 */
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

public class MutableLiveData<T> {

    private volatile T value;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void postValue(T value) {
        new Handler(Looper.getMainLooper()).post(() -> setValue(value));
    }
}
