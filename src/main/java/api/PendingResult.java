package api;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

/** An object used to retrieve the results of a pending API call. */
public abstract class PendingResult<R extends Result> {

    /**
     * Callback interface to be implemented by those who require notification of the status.
     */
    public interface ResultCallback {
        /**
         * Called with the status of the pending API call.
         *
         * @param status The status of the pending API call.
         */
        void onResult(Status status);
    }

    /**
     * Sets a callback object that will be invoked when the Result is ready.
     *
     * @param callback the callback to notify.
     */
    public abstract void setResultCallback(ResultCallback callback);

    /**
     * Waits up to the given timeout for the result and returns it.
     *
     * @return the result of the API call.
     */
    public abstract R await(long timeout, TimeUnit units);

}
