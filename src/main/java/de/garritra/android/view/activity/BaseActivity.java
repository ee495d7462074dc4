/*
 * Each subclass re-applies the language stored in HegaApplication to its resources every time it
 * resumes. The configuration is only changed when that language differs from the language of the
 * resources' current locale.
 */
package de.garritra.android.view.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import de.garritra.android.HegaApplication;

import java.util.Locale;

/**
 * The base activity class applies the user-selected language
 * settings to activities when they are resumed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "a";

    /**
     * Applies the language selected in the application to the
     * activity's resources.
     */
    private void applyStoredLanguage() {
        HegaApplication app = (HegaApplication)getApplication();
        String lang = app.getSelectedLanguage();

        // Only language codes are compared: a stored "en" matches resources in en_US, so nothing
        // is changed.
        if(!lang.equals(getResources().getConfiguration().locale.getLanguage())) {
            Log.i(TAG, "Selected language is different from the shown one");

            Resources resources = getResources();
            Configuration cfg = resources.getConfiguration();

            cfg.locale = new Locale(lang);
            resources.updateConfiguration(cfg, resources.getDisplayMetrics());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyStoredLanguage();
    }
}
