/*
 * Drives the login form of MainActivity through the captcha against the server and checks each
 * outcome: field errors, opening GameActivity with the session stored, a wrong password, failed
 * requests, vacation mode and a galaxy that asks for a newer app. Started activities are taken
 * from the Robolectric shadow's queue of started intents, dialogs from the newest AlertDialog, and
 * toasts from ShadowToast.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;

import app.resources.StringIds;
import app.ui.ErrorMessages;
import de.garritra.android.model.main.LoginResult;
import de.garritra.android.view.activity.GameActivity;
import de.garritra.android.view.activity.MainActivity;
import de.garritra.android.view.activity.SettingsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import resources.R;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppDriver {

    /**
     * Peeks until the activity has started another one, then takes that intent off the queue, so a
     * later call sees the next start.
     */
    static Intent awaitStarted(MainActivity a) {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertGameOpened(MainActivity a) {
        assertEquals(GameActivity.class.getName(), awaitStarted(a).getComponent().getClassName());
    }

    @Test
    public void emptyFieldsGetTheirErrorsAndSettingsButtonOpensSettings() {
        MainActivity a = start(true);
        a.findViewById(R.id.loginButton).performClick();
        assertEquals(a.getString(StringIds.errorUsernameRequired), error(a, R.id.usernameField));
        assertEquals(a.getString(StringIds.errorPasswordRequired), error(a, R.id.passwordField));
        type(a, R.id.usernameField, "tester");
        a.findViewById(R.id.loginButton).performClick();
        // The username error clears once a name is typed, the password error stays, and the
        // captcha never shows.
        assertNull(error(a, R.id.usernameField));
        assertNotNull(error(a, R.id.passwordField));
        assertFalse(shown(a, R.id.main_captcha_overlay));

        a.findViewById(R.id.settingsButton).performClick();
        assertEquals(SettingsActivity.class.getName(), awaitStarted(a).getComponent().getClassName());
    }

    @Test
    public void rightPasswordOpensTheGameWithTheSessionAndRememberRestoresTheForm() {
        MainActivity a = start(true);
        ((CheckBox) a.findViewById(R.id.rememberLoginCheckbox)).setChecked(true);
        type(a, R.id.usernameField, "tester");
        type(a, R.id.passwordField, "secret1");
        submitWithCaptcha(a, R.id.loginButton);
        assertGameOpened(a);
        LoginResult session = app().getSessionLoginData();
        // The session is stored in the application with galaxy index 0 and a valid time set within
        // the last minute.
        assertNotNull(session.getSessionid());
        assertEquals(0, app().getSessionLoginGalaxy());
        assertTrue(System.currentTimeMillis() - app().getSessionValidTime() < 60000);
        // A successful login also finishes MainActivity.
        assertTrue(a.isFinishing());

        // Because remember was checked, a new MainActivity must restore both fields and the
        // checkbox.
        MainActivity again = start(true);
        assertEquals("tester", text(again, R.id.usernameField));
        assertEquals("secret1", text(again, R.id.passwordField));
        assertTrue(((CheckBox) again.findViewById(R.id.rememberLoginCheckbox)).isChecked());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        MainActivity a = start(true);
        AlertDialog d = loginForDialog(a, "tester", "wrong");
        assertEquals(a.getString(StringIds.loginFailedTitle), shadowOf(d).getTitle());
        assertFalse(message(d).isEmpty());
        // The loginFailed error on the username field may come in a later looper task than the
        // dialog, so it is awaited.
        await(() -> a.getString(StringIds.loginFailed).equals(String.valueOf(error(a, R.id.usernameField))));
        assertNull(app().getSessionLoginData());
    }

    @Test
    public void failedRequestsShowTheirToasts() {
        MainActivity a = start(true);
        type(a, R.id.usernameField, "tester");
        type(a, R.id.passwordField, "secret1");
        // Each case shows the captcha from the host at index 0, then swaps in the case's host
        // before the tap, so only the login request goes to it; the latest toast must contain the
        // case's second string.
        String[][] cases = {{"https://www.game-portal.example/nogalaxy/", "blocked by server"},
                {"https://localhost:9/g1/", "Check your Connection"}};
        for (String[] c : cases) {
            app().getGalaxyHosts().set(0, "https://localhost/g1/");
            android.widget.ImageView image = captcha(a, R.id.loginButton);
            app().getGalaxyHosts().set(0, c[0]);
            tap(image);
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(c[1]));
            // Waits for the overlay to go, so the next case starts from an idle form.
            await(() -> !shown(a, R.id.main_loading_overlay));
        }
    }

    @Test
    public void vacationModeIsEndedFromItsDialogThenTheLoginSucceeds() {
        MainActivity a = start(true);
        AlertDialog offer = loginForDialog(a, "sleeper", "secret3");
        assertEquals(a.getString(StringIds.umodeDialogTitle), shadowOf(offer).getTitle());
        await(() -> !shown(a, R.id.main_loading_overlay));

        // The one-element array lets the lambda remember that the overlay was seen at any earlier
        // check, since |= keeps it true; the wait needs that and a dialog other than the offer.
        boolean[] loading = {false};
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> (loading[0] |= shown(a, R.id.main_loading_overlay))
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != offer);
        AlertDialog result = awaitDialog(offer);
        // The result dialog shows the text ErrorMessages maps code 700 to, and the overlay is gone
        // by then.
        assertEquals(ErrorMessages.getErrorMessage(a.getResources(), 700), message(result));
        assertFalse(shown(a, R.id.main_loading_overlay));

        // With vacation mode ended, the same login now opens the game.
        submitWithCaptcha(a, R.id.loginButton);
        assertGameOpened(a);
    }

    @Test
    public void galaxyWantingANewerAppOffersTheUpdateAndInstallsIt() {
        MainActivity a = start(true);
        ((Spinner) a.findViewById(R.id.galaxySpinner)).setSelection(1);
        // Galaxy index 1 answers the login with the update question instead of a session.
        AlertDialog ask = loginForDialog(a, "tester", "secret1");
        assertEquals(a.getString(StringIds.update_dialog_title), shadowOf(ask).getTitle());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();

        Intent install = awaitStarted(a);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.length() > 0);
        // The downloaded file's length must be both the progress maximum and the final progress,
        // so the progress counted every byte of the saved file.
        assertEquals(apk.length(), progress.getMax());
        assertEquals(apk.length(), progress.getProgress());
    }
}
