package api;

import com.google.android.gms.common.api.Status;

/**
 * Exception that carries only a {@link Status}.
 */
public class StatusException extends ApiException {

    public StatusException(Status status) {
        // Adds nothing to ApiException; it exists so callers can catch this narrower type.
        super(status);
    }
}
