/*
 * Hosts the general preference screen and reacts when the language preference changes. onCreate
 * sets the toolbar as the action bar, loads SettingsFragment from pref_general into the container,
 * and registers the activity as a listener on the default shared preferences; onDestroy removes
 * that listener. When language_key changes, the new value goes into the application, the default
 * locale and the resource configuration. The activity then restarts itself so the fragment is built
 * again with the new strings.
 */
package de.garritra.android.view.activity;

import resources.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import de.garritra.android.HegaApplication;

import java.util.Locale;

public class SettingsActivity extends BaseActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = SettingsActivity.class.getSimpleName();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e(TAG, "You have pressed back");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Display the fragment as the main content.
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.settings_title);

        // Add lines for back-navigation functionality
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } else {
            Log.e(TAG, "Get support actionbar returned null");
        }

        // Load in settings
        getFragmentManager().beginTransaction()
                .replace(R.id.settings_container, new SettingsFragment())
                .commit();

        // Register observer for settings changes
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's home button is handled here and consumes the event; other items get the
        // default handling.
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when a shared preference is changed, added, or removed. This
     * may be called even if a preference is set to its existing value.
     * This callback will be invoked on your preference change listener
     * when a shared preference is removed. The value will be null, but
     * you must still use the getter methods in this class to retrieve
     * the default value. This callback will also be called with null as
     * a key, if {@link SharedPreferences#clear()} was called.
     *
     * @param sharedPreferences The {@link SharedPreferences} that received
     *                          the change.
     * @param key               The key of the preference that was changed, added,
     *                          or removed.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the language preference triggers any work; other keys are ignored.
        if(key.equals("language_key")) {

            HegaApplication application = (HegaApplication) getApplication();
            // Falls back to the application's current language when the preference has no value,
            // for example after it was removed.
            String language = sharedPreferences.getString("language_key", application.getSelectedLanguage());
            // The stored string is used as the language code of the new Locale.
            Locale locale = new Locale(language);

            // Once the language setting is changed, we have to update
            // the application's properties, set the default locale to
            // the selected language and finally restart the current
            // activity, so that it is rerendered in the new locale.
            application.setSelectedLanguage(language);
            // The resources' locale is set below as well, so BaseActivity's comparison with it
            // matches on resume and skips a second update.
            Locale.setDefault(locale);
            Configuration config = getResources().getConfiguration();
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());

            // Restart the settings activity
            finish();
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * This fragment shows general preferences only.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);
        }
    }
}
