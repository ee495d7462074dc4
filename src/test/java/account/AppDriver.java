package account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.AppUtils;
import de.garritra.android.HegaApplication;
import de.garritra.android.view.activity.MainActivity;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import resources.R;
import standin.StandInServer;

import java.util.function.BooleanSupplier;

/** Drives the app as a user would: start, type, tap, wait for the main looper. */
abstract class AppDriver {

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureStarted();
    }

    static HegaApplication app() {
        return (HegaApplication) RuntimeEnvironment.getApplication();
    }

    /** Starts MainActivity (a later start shows Login, the first Help) and waits for its fragment. */
    static MainActivity start(boolean laterStart) {
        if (laterStart) {
            AppUtils.isFirstStart(app());
        }
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ((ViewGroup) a.findViewById(R.id.main_container)).getChildCount() > 0);
        return a;
    }

    /** Runs the main looper a task at a time until cond holds (20 s at most). */
    static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // One task between checks, so a state that a task sets and the next one clears is
            // still seen; the sleep only moves the looper's clock on to delayed tasks.
            if (looper.isIdle()) {
                SystemClock.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static CharSequence error(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getError();
    }

    static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    /** Clicks the view, then waits for a dialog newer than the last one. */
    static AlertDialog clickForDialog(Activity a, int id) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(id).performClick();
        return awaitDialog(before);
    }

    static AlertDialog awaitDialog(AlertDialog before) {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog d) {
        return String.valueOf(shadowOf(d).getMessage());
    }

    /** Clicks the form's button and waits for the captcha's image in the overlay. */
    static ImageView captcha(Activity a, int button) {
        View old = a.findViewById(R.id.captchaImage);
        a.findViewById(button).performClick();
        await(() -> {
            ImageView v = a.findViewById(R.id.captchaImage);
            return v != null && v != old && v.isShown() && v.getDrawable() != null && v.getWidth() > 0;
        });
        return a.findViewById(R.id.captchaImage);
    }

    /** A tap inside the captcha's image. */
    static void tap(ImageView image) {
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                image.getWidth() / 2f, image.getHeight() / 3f, 0));
    }

    /** Clicks the form's button; the captcha shows, and a tap inside its image sends the form. */
    static void submitWithCaptcha(Activity a, int button) {
        tap(captcha(a, button));
    }

    /** Sends the login form with the captcha and waits for its dialog. */
    static AlertDialog loginForDialog(Activity a, String name, String password) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        type(a, R.id.usernameField, name);
        type(a, R.id.passwordField, password);
        submitWithCaptcha(a, R.id.loginButton);
        return awaitDialog(before);
    }
}
