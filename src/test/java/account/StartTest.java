/*
 * Checks MainActivity's start-up and navigation. Covered are the galaxy list download on a first
 * start, its reuse and reload on later starts, the help entries and options menu that switch
 * screens, the about screen, and the message for a result code passed in the intent. Galaxy data
 * lives on the application object returned by app() and in file storage. That is how a later start
 * within the same test sees what an earlier start loaded.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import app.resources.StringIds;
import app.ui.ErrorMessages;
import app.ui.FileStorage;
import de.garritra.android.model.main.InfoStatParams;
import de.garritra.android.view.activity.MainActivity;
import de.garritra.android.view.activity.SettingsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import resources.R;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppDriver {

    @Test
    public void firstStartLoadsGalaxiesAndShowsHelpThenLoginListsThem() {
        MainActivity first = start(false);
        assertTrue(shown(first, R.id.howLogin));
        // Both hosts are expected, in the order they were served.
        assertEquals(Arrays.asList("https://localhost/g1/", "https://localhost/g2/"), app().getGalaxyHosts());
        // The list should expire one day ahead: 24 * 3600 * 1000 = 86,400,000 ms after now. The
        // one-minute slack covers the time the start took.
        long dayAhead = System.currentTimeMillis() + 24L * 3600 * 1000;
        assertTrue(Math.abs(app().getExpireGalaxys() - dayAhead) < 60000);
        // The same list is written to file storage under this name, which is what a later start
        // reads instead of loading again.
        assertEquals(app().getGalaxyHosts(), FileStorage.readSerializable(app(), "HegaGalaxyList"));

        // a later start uses the stored list at once
        MainActivity later = start(true);
        // With a stored list that has not expired, no loading overlay covers the screen.
        assertFalse(shown(later, R.id.main_loading_overlay));
        Spinner galaxies = later.findViewById(R.id.galaxySpinner);
        InfoStatParams g1 = (InfoStatParams) app().getGalaxyInfos().get(0);
        InfoStatParams g2 = (InfoStatParams) app().getGalaxyInfos().get(1);
        // Each spinner entry joins the galaxy label and name from the served data.
        assertEquals("G1: Andromeda", galaxies.getItemAtPosition(0));
        assertEquals("G2: Borealis", galaxies.getItemAtPosition(1));
        assertEquals(String.valueOf(g1.getPlayers()), text(later, R.id.statPlayers));
        assertEquals("4.2", text(later, R.id.statVersion));
        // The status line formats the stored update time with the default date-time format and
        // puts it into the galaxyInfoUpdated string.
        String updated = DateFormat.getDateTimeInstance().format(new Date(app().getUpdatedGalaxys()));
        assertEquals(later.getString(StringIds.galaxyInfoUpdated, updated), text(later, R.id.galaxyStatusText));

        // Choosing the second galaxy refreshes the stats later, not at once. Hence the wait for
        // its player count before the other fields are read.
        galaxies.setSelection(1);
        await(() -> text(later, R.id.statPlayers).equals(String.valueOf(g2.getPlayers())));
        assertEquals("4.3", text(later, R.id.statVersion));
        // The second galaxy does not allow registration, shown as the localized word for no.
        assertEquals(later.getString(StringIds.no), text(later, R.id.statRegisterAllowed));
    }

    @Test
    public void expiredListIsLoadedAgain() {
        start(false);
        // Drops the second entry from both lists and sets the expiry one ms in the past, so the
        // next start must load again. Two entries afterwards prove the reload replaced the
        // shortened lists.
        app().getGalaxyHosts().remove(1);
        app().getGalaxyInfos().remove(1);
        app().setExpireGalaxys(System.currentTimeMillis() - 1);
        MainActivity later = start(true);
        assertEquals(2, app().getGalaxyHosts().size());
        assertEquals(2, app().getGalaxyInfos().size());
        assertTrue(shown(later, R.id.loginButton));
    }

    @Test
    public void helpEntriesAndMenuSwitchScreens() {
        MainActivity a = start(false);
        a.findViewById(R.id.howForgotPw).performClick();
        await(() -> shown(a, R.id.forgotPwButton));
        // Each pair is a menu item id and a view that appears on the screen that item opens. The
        // last pair returns to login.
        int[][] menu = {{R.id.menu_help, R.id.howPlay}, {R.id.menu_register, R.id.register_button},
                {R.id.menu_resend_mail, R.id.resendButton}, {R.id.menu_forgot_pw, R.id.forgotPwButton},
                {R.id.menu_locked_accounts, R.id.lockedAccountsList}, {R.id.menu_ranking, R.id.clansButton},
                {R.id.menu_about, R.id.aboutVersion}, {R.id.menu_login, R.id.loginButton}};
        for (int[] item : menu) {
            shadowOf(a).clickMenuItem(item[0]);
            // item is effectively final within each pass of the loop, so the lambda may capture
            // it.
            await(() -> shown(a, item[1]));
        }
        shadowOf(a).clickMenuItem(R.id.menu_help);
        await(() -> shown(a, R.id.howPlay));
        // A help entry is itself clickable and opens the screen it explains; howPlay leads to
        // registration.
        a.findViewById(R.id.howPlay).performClick();
        await(() -> shown(a, R.id.register_button));
        shadowOf(a).clickMenuItem(R.id.menu_help);
        await(() -> shown(a, R.id.howLogin));
        a.findViewById(R.id.howLogin).performClick();
        await(() -> shown(a, R.id.loginButton));

        shadowOf(a).clickMenuItem(R.id.menu_help);
        await(() -> shown(a, R.id.howGetUpgrades));
        // The upgrades entry leaves the app by starting a view intent for a web page instead of
        // switching screens.
        a.findViewById(R.id.howGetUpgrades).performClick();
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.game-portal.example/", browser.getDataString());

        shadowOf(a).clickMenuItem(R.id.menu_settings);
        // Settings opens as its own activity, so the check reads the next started intent rather
        // than a view.
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        MainActivity a = start(true);
        shadowOf(a).clickMenuItem(R.id.menu_about);
        await(() -> shown(a, R.id.aboutVersion));
        String version = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
        // The label is followed by one space and the package's versionName.
        assertEquals(a.getString(StringIds.versionLabel) + " " + version, text(a, R.id.aboutVersion));
    }

    @Test
    public void handedOverResultCodeShowsItsMessage() {
        // The result code 1000 travels as an intent extra, and the latest alert must carry the
        // message ErrorMessages gives for it.
        Intent intent = new Intent(app(), MainActivity.class).putExtra("resultCode", 1000);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(ErrorMessages.getErrorMessage(a.getResources(), 1000),
                message(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()));
    }
}
