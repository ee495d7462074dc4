package api;

import com.google.android.gms.common.api.Status;

/**
 * General exception indicating a specific status code, as well as a more readable status message.
 */
public class ApiException extends Exception {
    protected final Status status;

    public ApiException(Status status) {
        // The message is getStatusCode(), a colon and space, then getStatusMessage(), or nothing
        // after the colon when getStatusMessage() is null.
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
        this.status = status;
    }

    public Status getStatus() { return status; }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
