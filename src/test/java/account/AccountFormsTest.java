/*
 * Drives the registration, forgot-password and resend-mail forms of MainActivity against the
 * server that AppDriver starts, checking field errors, the captcha step and the dialogs that carry
 * the server's answers. Each test starts its own MainActivity with start(true), so it opens on
 * Login, then switches forms through the options menu. Submits go through submitWithCaptcha, and
 * results are read from the newest AlertDialog. One test holds the request's AsyncTask work in a
 * list, so the request only runs after its screen has been left.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;

import app.resources.StringIds;
import de.garritra.android.view.activity.GameActivity;
import de.garritra.android.view.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import resources.R;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountFormsTest extends AppDriver {

    /**
     * Starts past the first start, picks the form from the options menu and runs the main looper
     * until shownView is on screen, so callers can find the form's views right away.
     */
    static MainActivity open(int menuItem, int shownView) {
        MainActivity a = start(true);
        shadowOf(a).clickMenuItem(menuItem);
        await(() -> shown(a, shownView));
        return a;
    }

    /**
     * Takes the latest dialog before sending, so awaitDialog waits for a new one rather than
     * returning a dialog left over from an earlier step.
     */
    static AlertDialog submitForDialog(MainActivity a, int button) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        submitWithCaptcha(a, button);
        return awaitDialog(before);
    }

    @Test
    public void registrationChecksItsFieldsAndTheGalaxy() {
        MainActivity a = open(R.id.menu_register, R.id.register_button);
        String required = a.getString(StringIds.error_field_required);
        // An empty submit must give every field, including the terms checkbox, the same
        // required-field error.
        a.findViewById(R.id.register_button).performClick();
        for (int id : new int[] {R.id.username, R.id.password, R.id.password_repeat, R.id.email,
                R.id.email_repeat, R.id.birthyear, R.id.homeplanet, R.id.agb_checkbox}) {
            assertEquals(required, error(a, id));
        }
        // Filling only the first field of each pair turns the error on the still empty repeat
        // field from required into not-equal.
        type(a, R.id.password, "a");
        type(a, R.id.email, "a@b.c");
        a.findViewById(R.id.register_button).performClick();
        assertEquals(a.getString(StringIds.error_fields_not_equal), error(a, R.id.password_repeat));
        assertEquals(a.getString(StringIds.error_fields_not_equal), error(a, R.id.email_repeat));
        // Field errors stop the submit before the captcha overlay shows.
        assertFalse(shown(a, R.id.main_captcha_overlay));

        ((Spinner) a.findViewById(R.id.server_spinner)).setSelection(1);
        // Selecting the second galaxy must disable registration and show the explaining text, and
        // selecting index 0 must undo both; await lets the looper run until the screen reacts.
        await(() -> shown(a, R.id.register_disabled_text));
        assertFalse(a.findViewById(R.id.register_button).isEnabled());
        ((Spinner) a.findViewById(R.id.server_spinner)).setSelection(0);
        await(() -> a.findViewById(R.id.register_button).isEnabled());
        assertFalse(shown(a, R.id.register_disabled_text));
    }

    @Test
    public void validRegistrationGoesThroughTheCaptchaAndShowsTheServersAnswer() {
        MainActivity a = open(R.id.menu_register, R.id.register_button);
        // nanoTime gives a fresh name on each run, so the first submit is not refused for an
        // existing name.
        String name = "new" + System.nanoTime();
        type(a, R.id.username, name);
        for (int id : new int[] {R.id.password, R.id.password_repeat}) type(a, id, "pw12345");
        for (int id : new int[] {R.id.email, R.id.email_repeat}) type(a, id, name + "@example.com");
        type(a, R.id.birthyear, "1999");
        type(a, R.id.homeplanet, "Terra");
        ((CheckBox) a.findViewById(R.id.agb_checkbox)).setChecked(true);
        AlertDialog success = submitForDialog(a, R.id.register_button);
        assertEquals(a.getString(StringIds.register_success_title), shadowOf(success).getTitle());
        // Waits for the loading overlay to go before sending again, so the second captcha flow
        // starts from a settled form.
        await(() -> !shown(a, R.id.main_loading_overlay));

        // Sending the same name again must fail with the register error title and a non-empty
        // message.
        AlertDialog taken = submitForDialog(a, R.id.register_button);
        assertEquals(a.getString(StringIds.register_error_title), shadowOf(taken).getTitle());
        assertFalse(message(taken).isEmpty());
    }

    @Test
    public void forgotPasswordChecksItsFieldsAndShowsTheServersAnswer() {
        MainActivity a = open(R.id.menu_forgot_pw, R.id.forgotPwButton);
        String required = a.getString(StringIds.errorFieldRequired);
        // An empty submit marks both fields and never reaches the captcha.
        a.findViewById(R.id.forgotPwButton).performClick();
        assertEquals(required, error(a, R.id.forgotPwEmail));
        assertEquals(required, error(a, R.id.forgotPwBirthYear));
        assertFalse(shown(a, R.id.main_captcha_overlay));

        type(a, R.id.forgotPwEmail, "tester@example.com");
        type(a, R.id.forgotPwBirthYear, "1991");
        // With this birth year the server answers with the error dialog; only the year changes
        // before the successful try.
        AlertDialog wrong = submitForDialog(a, R.id.forgotPwButton);
        assertEquals(a.getString(StringIds.dialogErrorTitle), shadowOf(wrong).getTitle());
        await(() -> !shown(a, R.id.main_loading_overlay));
        type(a, R.id.forgotPwBirthYear, "1990");
        AlertDialog right = submitForDialog(a, R.id.forgotPwButton);
        assertEquals(a.getString(StringIds.dialogSuccessTitle), shadowOf(right).getTitle());
        assertFalse(message(right).isEmpty());
    }

    @Test
    public void forgotPasswordFailingAfterTheScreenWasLeftCrashesNothing() {
        MainActivity a = open(R.id.menu_forgot_pw, R.id.forgotPwButton);
        type(a, R.id.forgotPwEmail, "tester@example.com");
        type(a, R.id.forgotPwBirthYear, "1990");
        ImageView image = captcha(a, R.id.forgotPwButton);
        // Galaxy 0 is switched to a failing host only after the captcha has shown, so only the
        // request sent by the tap fails.
        app().getGalaxyHosts().set(0, "https://localhost:9/g1/");
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work goes into held instead of running, so the tap queues the request without
        // sending it; passing null right after restores the default executor for the rest of the
        // test.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        tap(image);
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The form is left for Login before the held request runs.
        shadowOf(a).clickMenuItem(R.id.menu_login);
        await(() -> shown(a, R.id.loginButton));
        // Exactly one held task shows that the tap started a single request.
        assertEquals(1, held.size());
        held.get(0).run(); // the request runs and fails only now, with its screen gone
        // Idling the main looper delivers the failure's callbacks; the test passes as long as none
        // of them throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resendMailChecksItsFieldsAndActivatesTheWaitingAccount() {
        MainActivity a = start(true);
        // The account is not yet activated, so this first login attempt fails.
        AlertDialog notActive = loginForDialog(a, "fresh", "secret5");
        assertEquals(a.getString(StringIds.loginFailedTitle), shadowOf(notActive).getTitle());

        shadowOf(a).clickMenuItem(R.id.menu_resend_mail);
        await(() -> shown(a, R.id.resendButton));
        a.findViewById(R.id.resendButton).performClick();
        assertEquals(a.getString(StringIds.errorFieldRequired), error(a, R.id.resendName));
        assertEquals(a.getString(StringIds.errorFieldRequired), error(a, R.id.resendEmail));
        type(a, R.id.resendName, "fresh");
        type(a, R.id.resendEmail, "fresh@example.com");
        AlertDialog sent = submitForDialog(a, R.id.resendButton);
        assertEquals(a.getString(StringIds.dialogSuccessTitle), shadowOf(sent).getTitle());

        shadowOf(a).clickMenuItem(R.id.menu_login);
        await(() -> shown(a, R.id.loginButton));
        type(a, R.id.usernameField, "fresh");
        type(a, R.id.passwordField, "secret5");
        // After the resend, the same login reaches GameActivity, which shows the resend activated
        // the account.
        submitWithCaptcha(a, R.id.loginButton);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(GameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
