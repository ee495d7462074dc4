package api;

import com.google.android.gms.common.api.Status;

/** Provides the {@link Status} from a Google Play service Api invocation. */
public interface Result {
  /**
   * Returns the current {@link Status}.
   *
   * @return The current status.
   */
  Status getStatus();

}
