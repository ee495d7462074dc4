package connection;

/**
 * Marker for the callbacks of an API client's connection; ApiClient.ConnectionCallbacks extends it.
 */
public interface BaseConnectionCallbacks {
}
