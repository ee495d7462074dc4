package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowAlertDialog;
import resources.R;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppDriver {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Taps the preference's row on the settings screen. */
    static void tap(SettingsActivity s, String key) {
        PreferenceFragment f = (PreferenceFragment) s.getFragmentManager().findFragmentById(R.id.settings_container);
        PreferenceScreen screen = f.getPreferenceScreen();
        Preference p = f.findPreference(key);
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == p) {
                screen.onItemClick(null, null, i, 0);
            }
        }
    }

    static SettingsActivity open() {
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void choosingAnotherLanguageStoresAndAppliesItAndRestartsTheScreen() {
        SettingsActivity s = open();
        String other = "de".equals(app().getSelectedLanguage()) ? "en" : "de";
        tap(s, "language_key");
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        await(() -> choice.getListView().getChildCount() > 1);
        int row = "de".equals(other) ? 1 : 0;
        choice.getListView().performItemClick(choice.getListView().getChildAt(row), row, row);
        System.out.println("DBG showing " + choice.isShowing() + shadowOf(choice).getTitle() + " " + choice.getListView().getOnItemClickListener()+ " " + choice.getListView().getAdapter().getCount() + " " + choice.getListView().getChildAt(row));
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment f = (PreferenceFragment) s.getFragmentManager().findFragmentById(R.id.settings_container);
        System.out.println("DBG value " + ((android.preference.ListPreference) f.findPreference("language_key")).getValue() + " " + PreferenceManager.getDefaultSharedPreferences(s).getAll() + " other=" + other + " app=" + app().getSelectedLanguage());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(s);
        assertEquals(other, prefs.getString("language_key", null));
        assertEquals(other, app().getSelectedLanguage());
        assertEquals(other, Locale.getDefault().getLanguage());
        assertEquals(other, s.getResources().getConfiguration().locale.getLanguage());
        assertTrue(s.isFinishing());
        assertEquals(SettingsActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sendReportsSwitchIsStoredUnderTheKeyTheErrorClientReads() {
        SettingsActivity s = open();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(s);
        boolean before = prefs.getBoolean("pref_send_reports", false);
        tap(s, "pref_send_reports");
        assertEquals(!before, prefs.getBoolean("pref_send_reports", before));
    }
}
