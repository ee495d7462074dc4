/*
 * The launcher screen. It hosts the account fragments in its container: HelpFragment on the very
 * first start, LoginFragment later, and the others through its options menu and HelpFragment's
 * entries. Before that it makes sure the galaxy list is there: where the stored hosts or infos are
 * empty, or their expiry has passed, it loads the hosts from the portal and each galaxy's infostat,
 * and stores both through HegaApplication. It also holds the two overlays the fragments use: the
 * loading overlay (setLoadingVisible) and the captcha overlay (requestCaptcha), and shows a result
 * code, from UmodeDeactivateTask or handed over by GameActivity in the "resultCode" extra, as its
 * ErrorMessages text.
 */
package de.garritra.android.view.activity;

import resources.R;

import app.resources.ViewIds;

import app.ui.AppUtils;
import app.ui.ErrorMessages;
import app.ui.GsonProvider;
import app.ui.StringCallback;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import account.AboutFragment;
import account.ForgotPasswordFragment;
import account.HelpFragment;
import account.LockedAccountsFragment;
import account.LoginFragment;
import account.RankingFragment;
import account.RegisterFragment;
import account.ResendMailFragment;
import captcha.CaptchaFragment;

import de.garritra.android.HegaApplication;
import de.garritra.android.model.main.InfoStatParams;

import java.io.BufferedInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    /** A JSON array of the galaxies' base URLs, each ending in '/'. */
    private static final String GALAXY_LIST_URL = "https://www.game-portal.example/android/galaxies";

    /** The portal page that the help entry about upgrades opens in a browser. */
    private static final String PORTAL_URL = "https://www.game-portal.example/";

    /** The galaxy list is loaded again a day after the last load. */
    private static final long GALAXY_LIST_LIFETIME = 24L * 60 * 60 * 1000;

    private HegaApplication app;
    private View loadingOverlay;
    private View captchaOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        loadingOverlay = findViewById(R.id.main_loading_overlay);
        captchaOverlay = findViewById(R.id.main_captcha_overlay);
        app = (HegaApplication) getApplication();

        // the code GameActivity hands over at logout
        if (getIntent().hasExtra("resultCode")) {
            showResultMessage(getIntent().getIntExtra("resultCode", 0));
        }

        if (app.getGalaxyHosts().isEmpty() || app.getGalaxyInfos().isEmpty()
                || app.getExpireGalaxys() < System.currentTimeMillis()) {
            new GalaxyListTask().execute(GALAXY_LIST_URL);
        } else {
            showStartFragment();
        }
    }

    /**
     * HelpFragment on the very first start, LoginFragment on every later one.
     */
    private void showStartFragment() {
        if (AppUtils.isFirstStart(this)) {
            showFragment(new HelpFragment());
        } else {
            showFragment(new LoginFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // a captcha still open belongs to the fragment that is replaced
        captchaOverlay.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_login) {
            showFragment(new LoginFragment());
        } else if (id == R.id.menu_register) {
            showFragment(new RegisterFragment());
        } else if (id == R.id.menu_forgot_pw) {
            showFragment(new ForgotPasswordFragment());
        } else if (id == R.id.menu_resend_mail) {
            showFragment(new ResendMailFragment());
        } else if (id == R.id.menu_locked_accounts) {
            showFragment(new LockedAccountsFragment());
        } else if (id == R.id.menu_ranking) {
            showFragment(new RankingFragment());
        } else if (id == R.id.menu_help) {
            showFragment(new HelpFragment());
        } else if (id == R.id.menu_about) {
            showFragment(new AboutFragment());
        } else if (id == R.id.menu_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The entries of HelpFragment.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.howLogin) {
            showFragment(new LoginFragment());
        } else if (id == ViewIds.howForgotPw) {
            showFragment(new ForgotPasswordFragment());
        } else if (id == ViewIds.howPlay) {
            showFragment(new RegisterFragment());
        } else if (id == ViewIds.howGetUpgrades) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PORTAL_URL)));
        }
    }

    /**
     * Shows the captcha of the galaxy at url in the captcha overlay; its answer goes to callback.
     */
    public void requestCaptcha(String url, StringCallback callback) {
        CaptchaFragment captcha = new CaptchaFragment();
        captcha.init(url, callback);
        captcha.setOverlayView(captchaOverlay);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_captcha_overlay, captcha)
                .commit();
        captchaOverlay.setVisibility(View.VISIBLE);
    }

    public void setLoadingVisible(boolean visible) {
        loadingOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the text ErrorMessages gives for a result code.
     */
    public void showResultMessage(int code) {
        new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle(R.string.main_result_title)
                .setMessage(ErrorMessages.getErrorMessage(getResources(), code))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Loads the galaxy hosts from the portal, then the infostat of each, and stores both lists.
     */
    private class GalaxyListTask extends AsyncTask<String, Void, Boolean> {

        private List<String> hosts;
        private List<InfoStatParams> infos;

        @Override
        protected void onPreExecute() {
            setLoadingVisible(true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Gson gson = GsonProvider.getInstance().getGson();
                Reader reader = open(params[0]);
                hosts = gson.fromJson(reader, new TypeToken<ArrayList<String>>(){}.getType());
                reader.close();

                infos = new ArrayList<>();
                for (String host : hosts) {
                    reader = open(host + "dynreq.php?a=api&args=infostat");
                    infos.add(gson.fromJson(reader, InfoStatParams.class));
                    reader.close();
                }
                return !hosts.isEmpty();
            } catch (Exception e) {
                Log.e(TAG, "Loading the galaxy list failed: " + e, e);
                return false;
            }
        }

        private Reader open(String urlString) throws Exception {
            HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.connect();
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Exception("Server responded with status code " + status + " to " + urlString);
            }
            return new InputStreamReader(new BufferedInputStream(conn.getInputStream()), "UTF-8");
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (isFinishing()) {
                return;
            }
            setLoadingVisible(false);

            if (success) {
                app.getGalaxyHosts().clear();
                app.getGalaxyHosts().addAll(hosts);
                app.getGalaxyInfos().clear();
                app.getGalaxyInfos().addAll(infos);
                app.saveGalaxyHosts();
                app.saveGalaxyInfos();
                app.setExpireGalaxys(System.currentTimeMillis() + GALAXY_LIST_LIFETIME);
            } else {
                Toast.makeText(MainActivity.this, R.string.main_galaxy_list_failed, Toast.LENGTH_LONG).show();
            }

            // without any stored galaxy LoginFragment would only start this screen again
            if (!app.getGalaxyHosts().isEmpty() && !app.getGalaxyInfos().isEmpty()) {
                showStartFragment();
            }
        }
    }
}
