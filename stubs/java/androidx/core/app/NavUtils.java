/*
 * Stand-in for androidx.core.app.NavUtils: navigates up to the parent activity that the manifest
 * names for an activity (android:parentActivityName).
 */
package androidx.core.app;

import android.app.Activity;
import android.content.Intent;

public final class NavUtils {

    private NavUtils() {
    }

    /** Starts the manifest's parent activity on top of its task (clearing what is above it) and finishes this one. */
    public static void navigateUpFromSameTask(Activity activity) {
        Intent upIntent = activity.getParentActivityIntent();
        if (upIntent == null) {
            throw new IllegalArgumentException("Activity " + activity.getClass().getSimpleName()
                    + " does not have a parent activity name specified.");
        }
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(upIntent);
        activity.finish();
    }
}
