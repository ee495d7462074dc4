package api;

import android.os.Looper;

import connection.BaseConnectionCallbacks;
import connection.BaseConnectionFailedListener;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Base class for API clients. */
public abstract class ApiClient {

    /**
     * Empty interfaces that re-export the base callback types under this class.
     */
    public interface ConnectionCallbacks extends BaseConnectionCallbacks {}

    public interface ConnectionFailedListener extends BaseConnectionFailedListener {}

    /**
     * Returns the Looper of this client.
     */
    public abstract Looper getLooper();

    /**
     * Executes the given API call.
     *
     * @param request the API call to execute.
     * @return the API call.
     */
    public abstract PendingResult execute(PendingResult request);

    // Weakly held set of instances.
    private static final Set<ApiClient> liveInstances = Collections
            .newSetFromMap(new WeakHashMap<ApiClient, Boolean>());
}
