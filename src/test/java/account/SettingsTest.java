/*
 * Drives the settings screen under Robolectric and checks what each change leads to. Each test
 * builds SettingsActivity, finds a preference through the fragment in the settings container, and
 * changes it. It then checks the stored value and its effects on the application, the default
 * locale and the activity. The language tests change the JVM default locale, so restoreLocale puts
 * back the value captured for each test.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import de.garritra.android.view.activity.SettingsActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import resources.R;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppDriver {

    /**
     * JUnit makes a new instance for each test method, so this holds the locale seen just before
     * that test ran.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * The cast fails if the container holds a fragment of another type.
     */
    static PreferenceFragment fragment(SettingsActivity s) {
        return (PreferenceFragment) s.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    /** Taps the preference's row on the settings screen. */
    static void tap(SettingsActivity s, String key) {
        PreferenceFragment f = fragment(s);
        PreferenceScreen screen = f.getPreferenceScreen();
        Preference p = f.findPreference(key);
        // Finds the adapter position whose item is the very same Preference object (identity, not
        // equals) and hands that position to the screen's item click. If no row holds the
        // preference, nothing is clicked.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == p) {
                screen.onItemClick(null, null, i, 0);
            }
        }
    }

    static SettingsActivity open() {
        // Pending main-looper work from earlier steps runs first, so the new activity starts from
        // a settled state.
        shadowOf(Looper.getMainLooper()).idle();
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void choosingAnotherLanguageStoresAndAppliesItAndRestartsTheScreen() {
        SettingsActivity s = open();
        // Picks the language that is not current (current de gives en, anything else gives de), so
        // setValue is a real change.
        String other = "de".equals(app().getSelectedLanguage()) ? "en" : "de";
        // what the language dialog does with the chosen entry
        ListPreference language = (ListPreference) fragment(s).findPreference("language_key");
        language.setValue(other);
        // Idles the main looper so work the change posts there runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(s);
        // The chosen value must reach the default shared preferences, the application's selection,
        // the JVM default locale and this activity's configuration. The screen then finishes and
        // starts a fresh SettingsActivity.
        assertEquals(other, prefs.getString("language_key", null));
        assertEquals(other, app().getSelectedLanguage());
        assertEquals(other, Locale.getDefault().getLanguage());
        assertEquals(other, s.getResources().getConfiguration().locale.getLanguage());
        assertTrue(s.isFinishing());
        assertEquals(SettingsActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageChosenAfterLeavingAndComingBackIsApplied() {
        shadowOf(Looper.getMainLooper()).idle();
        // A full pause, stop, restart and resume cycle runs before the choice, so the change
        // listener is checked after coming back to the screen.
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().pause().stop().restart().start().resume().get();
        String other = "de".equals(app().getSelectedLanguage()) ? "en" : "de";
        ((ListPreference) fragment(s).findPreference("language_key")).setValue(other);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(other, app().getSelectedLanguage());
        assertTrue(s.isFinishing());
    }

    @Test
    public void languageChosenEarlierIsAppliedWhenTheAppStartsAgain() {
        // Taken from the JVM locale rather than the app, since the stored value is only read by
        // the onCreate call below.
        String other = "de".equals(Locale.getDefault().getLanguage()) ? "en" : "de";
        // commit() writes synchronously, so the value is in place before onCreate reads it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("language_key", other).commit();
        // Calling the application's onCreate again stands for a fresh app start that reads the
        // stored language.
        app().onCreate();
        assertEquals(other, open().getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void sendReportsSwitchIsStoredUnderTheKeyTheErrorClientReads() {
        SettingsActivity s = open();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(s);
        // The false default only applies when the key has never been written.
        boolean before = prefs.getBoolean("pref_send_reports", false);
        tap(s, "pref_send_reports");
        // Reading with the old value as default means a tap that stored nothing would return
        // before and fail the check.
        assertEquals(!before, prefs.getBoolean("pref_send_reports", before));
    }
}
