package connection;

/**
 * Marker for the listener of a failed API client connection; ApiClient.ConnectionFailedListener
 * extends it.
 */
public interface BaseConnectionFailedListener {
}
