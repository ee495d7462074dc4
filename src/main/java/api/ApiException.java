package api;

import com.google.android.gms.common.api.Status;

/**
 * General exception indicating a specific status code, as well as a more readable status message.
 */
public class ApiException extends Exception {
    protected final Status status;

    public ApiException(Status status) {
        // The message is H(), a colon and space, then I(), or nothing after the colon when I() is
        // null.
        super(status.H() + ": " + (status.I() != null ? status.I() : ""));
        this.status = status;
    }

    public Status getStatus() { return status; }

    public int getStatusCode() {
        return status.H();
    }
}
