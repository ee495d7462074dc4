/*
 * The game screen. It shows the game page of the session's galaxy (<galaxy>game.php?sid=<id>) in a
 * WebView whose page talks back through WebAppBridge ("Android" in its script), and joins the parts
 * around it: the navigation drawer with its header (NavHeaderController), the badges
 * (NotificationBadges), the planet selector (PlanetArrayAdapter), the resource panel
 * (ResourcePagerAdapter, refreshed once a second while resumed), the loading indicator
 * (ImagePulseAnimator), the chat panel (ChatMenuFragment over the session's ChatClient) and the
 * captcha that a timer shows now and then (CaptchaFragment). performLogout ends the session and
 * hands the result code to MainActivity.
 */
package de.garritra.android.view.activity;

import resources.R;

import app.main.NavHeaderController;
import app.main.NotificationBadges;
import app.ui.AppUtils;
import app.ui.CaptchaListener;
import app.ui.ChatClient;
import app.ui.ConsoleErrorClient;
import app.ui.GalaxyWebViewClient;
import app.ui.ImagePulseAnimator;
import app.ui.WebAppBridge;
import app.ui.adapters.PlanetArrayAdapter;
import app.ui.adapters.ResourcePagerAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import captcha.CaptchaFragment;
import chat.ui.ChatMenuFragment;

import de.garritra.android.HegaApplication;
import de.garritra.android.model.game.SyncData;
import de.garritra.android.model.game.SyncDataPlanet;
import de.garritra.android.model.main.LoginResult;

import java.net.MalformedURLException;

public class GameActivity extends BaseActivity implements View.OnClickListener, CaptchaListener,
        ChatMenuFragment.ChatMenuListener {

    private static final String TAG = GameActivity.class.getSimpleName();

    /** The name under which the game page's script reaches WebAppBridge. */
    public static final String JS_INTERFACE = "Android";

    /** How long the game runs between two captchas. */
    public static final long CAPTCHA_INTERVAL = 20L * 60 * 1000;

    /** The TextViews of resources 0 to 5 on the resource panel's pages. */
    private static final int[] RESOURCE_VIEWS = {R.id.resource_value_0, R.id.resource_value_1,
            R.id.resource_value_2, R.id.resource_value_3, R.id.resource_value_4, R.id.resource_value_5};

    private HegaApplication app;
    private String galaxyUrl;
    private String gamePage;
    private WebView webView;
    private NavigationView navigationView;
    private NotificationBadges badges;
    private Spinner planetSpinner;
    private ViewPager resourcePager;
    private ImageView loadingImage;
    private ImagePulseAnimator loadingAnimator;
    private View connectionError;
    private View chatPanel;
    private View captchaOverlay;
    private ChatMenuFragment chatMenu;
    private volatile SyncData syncData;
    private BroadcastReceiver chatRoomReceiver;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable resourceTicker = new Runnable() {
        @Override
        public void run() {
            updateResources();
            handler.postDelayed(this, 1000);
        }
    };

    private final Runnable captchaTimer = this::showCaptcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (HegaApplication) getApplication();
        LoginResult loginData = app.getSessionLoginData();
        if (loginData == null) {
            Log.i(TAG, "No session: back to the login");
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_game);

        webView = findViewById(R.id.game_webview);
        // the client logs out at once when the session's galaxy is gone
        webView.setWebViewClient(new GalaxyWebViewClient(this));
        if (isFinishing()) {
            return;
        }
        galaxyUrl = app.getGalaxyHosts().get(app.getSessionLoginGalaxy());
        gamePage = galaxyUrl + "game.php?sid=" + loginData.getSessionid();
        webView.setWebChromeClient(new ConsoleErrorClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppBridge(this), JS_INTERFACE);

        loadingImage = findViewById(R.id.game_loading);
        loadingAnimator = new ImagePulseAnimator(loadingImage, 1000);
        connectionError = findViewById(R.id.game_connection_error);
        findViewById(R.id.game_retry).setOnClickListener(v -> {
            showConnectionError(false);
            webView.loadUrl(gamePage);
        });

        // drawer: header with the quick menu, and the game menu
        navigationView = findViewById(R.id.game_navigation);
        View header = navigationView.inflateHeaderView(R.layout.nav_header_game);
        navigationView.inflateMenu(R.menu.game_menu);
        navigationView.setNavigationItemSelectedListener(this::onDrawerItemSelected);
        findViewById(R.id.game_nav_button).setOnClickListener(v -> navigationView.setVisibility(
                navigationView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        NavHeaderController headerController = new NavHeaderController(this, navigationView,
                header.findViewById(R.id.header_quick_menu),
                header.findViewById(R.id.headerAvatar));
        try {
            headerController.setBaseUrl(AppUtils.getBaseUrl(gamePage));
        } catch (MalformedURLException e) {
            Log.e(TAG, "Bad game page " + gamePage, e);
        }
        headerController.bindHeader();
        headerController.updateMenu(app.getSessionGameMode());

        badges = new NotificationBadges(this, loginData.getChatconfig());
        badges.setMessageBadge(findViewById(R.id.game_message_badge));
        badges.setReportBadge(findViewById(R.id.game_report_badge));
        badges.setChatBadge(findViewById(R.id.game_chat_badge));
        badges.setMessageOverlay(findViewById(R.id.game_message_overlay));

        planetSpinner = findViewById(R.id.game_planet_spinner);
        planetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SyncDataPlanet planet = (SyncDataPlanet) parent.getItemAtPosition(position);
                if (planet.getId() != syncData.getPlanetcurrent()) {
                    webView.loadUrl(AppUtils.buildLoadSiteUrl(gamePage, null, "planet=" + planet.getId()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        resourcePager = findViewById(R.id.game_resource_pager);
        resourcePager.setAdapter(new ResourcePagerAdapter(this));

        // chat: the session's client, its panel and its unread badge
        if (loginData.getChatconfig() != null) {
            ChatClient chatClient = new ChatClient(loginData.getSessionid(), loginData.getChatconfig());
            chatClient.setActivity(this);
            app.setChatHandler(chatClient);
        }
        chatPanel = findViewById(R.id.game_chat_panel);
        findViewById(R.id.game_chat_button).setOnClickListener(v -> toggleChatPanel());
        chatRoomReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                badges.updateChatBadge(app.getChatHandler());
            }
        };
        registerReceiver(chatRoomReceiver, new IntentFilter("updatechatrooms"), Context.RECEIVER_EXPORTED);

        captchaOverlay = findViewById(R.id.game_captcha_overlay);
        handler.postDelayed(captchaTimer, CAPTCHA_INTERVAL);

        webView.loadUrl(gamePage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gamePage != null) {
            handler.post(resourceTicker);
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(resourceTicker);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (chatRoomReceiver != null) {
            unregisterReceiver(chatRoomReceiver);
        }
        super.onDestroy();
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Loads the game page's part named by the id's resource name, e.g. "#change_avatar".
     */
    public void openPage(int id) {
        String url = AppUtils.buildAnchorUrl(gamePage, getResources().getResourceEntryName(id));
        runOnUiThread(() -> {
            navigationView.setVisibility(View.GONE);
            webView.loadUrl(url);
        });
    }

    /** The header's quick-menu items. */
    @Override
    public void onClick(View view) {
        openPage(view.getId());
    }

    private boolean onDrawerItemSelected(MenuItem item) {
        openPage(item.getItemId());
        return true;
    }

    public void setLoadingIndicator(boolean visible) {
        runOnUiThread(() -> {
            if (visible && loadingImage.getVisibility() != View.VISIBLE) {
                loadingImage.setVisibility(View.VISIBLE);
                loadingAnimator.start();
            } else if (!visible && loadingImage.getVisibility() == View.VISIBLE) {
                loadingAnimator.cancel();
                loadingImage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called by the page's script with each game state: keeps it and shows it.
     */
    public void setSyncData(SyncData data) {
        syncData = data;
        runOnUiThread(() -> {
            badges.updateBadges(data.getNotifications());
            showPlanets(data);
            updateResources();
        });
    }

    private void showPlanets(SyncData data) {
        if (data.getPlanetlist() == null || data.getPlanetMap() == null) {
            return;
        }
        SyncDataPlanet[] planets = new SyncDataPlanet[data.getPlanetlist().length];
        int selected = 0;
        for (int i = 0; i < planets.length; i++) {
            planets[i] = data.getPlanetMap().get(data.getPlanetlist()[i]);
            if (planets[i].getId() == data.getPlanetcurrent()) {
                selected = i;
            }
        }
        planetSpinner.setAdapter(new PlanetArrayAdapter(this, R.layout.planet_list_item, planets));
        planetSpinner.setSelection(selected);
    }

    /** Shows each resource projected from its hourly production since the last sync. */
    private void updateResources() {
        SyncData data = syncData;
        if (data == null || data.getResdata() == null) {
            return;
        }
        SparseArray values = AppUtils.projectResources(data);
        for (int i = 0; i < RESOURCE_VIEWS.length; i++) {
            TextView view = resourcePager.findViewById(RESOURCE_VIEWS[i]);
            Object value = values.get(i);
            if (view != null && value != null) {
                view.setText(AppUtils.formatNumber(Math.round((Double) value)));
            }
        }
    }

    /**
     * Ends the session: the chat is left and dropped, the session data cleared, and MainActivity
     * shows the code's message.
     */
    public void performLogout(int code) {
        Log.i(TAG, "Logout with code " + code);
        ChatClient chatClient = app.getChatHandler();
        if (chatClient != null) {
            chatClient.disconnect(true);
            app.setChatHandler(null);
        }
        app.setSessionLoginData(null);
        app.setSessionValidTime(0L);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("resultCode", code);
        startActivity(intent);
        finish();
    }

    public void showConnectionError(boolean visible) {
        connectionError.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by the page with the version of its scripts: a version other than the stored one
     * clears the WebView's cache and reloads the page.
     */
    public void checkCacheVersion(long version) {
        long oldVersion = AppUtils.saveJavascriptVersion(this, version);
        if (oldVersion != version) {
            Log.i(TAG, "New script version " + version + ", clearing the cache");
            webView.post(() -> {
                webView.clearCache(true);
                webView.reload();
            });
        }
    }

    private void toggleChatPanel() {
        if (chatPanel.getVisibility() == View.VISIBLE) {
            chatPanel.setVisibility(View.GONE);
            return;
        }
        if (chatMenu == null) {
            chatMenu = ChatMenuFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.game_chat_panel, chatMenu).commit();
        }
        chatPanel.setVisibility(View.VISIBLE);
    }

    /** The chat panel's close button. */
    @Override
    public void onPanelVisibilityChanged(boolean state) {
        chatPanel.setVisibility(View.GONE);
    }

    private void showCaptcha() {
        CaptchaFragment captcha = new CaptchaFragment();
        // each click goes to the page, which answers through submitCaptcha
        captcha.init(galaxyUrl, command -> runOnUiThread(
                () -> webView.loadUrl(AppUtils.buildLoadSiteUrl(gamePage, null, command))));
        captcha.setOverlayView(captchaOverlay);
        getSupportFragmentManager().beginTransaction().replace(R.id.game_captcha_overlay, captcha).commit();
        captchaOverlay.setVisibility(View.VISIBLE);
    }

    /** The page's answer to a captcha click. */
    @Override
    public void onCaptchaSubmitted(String captcha) {
        runOnUiThread(this::resetCaptchaTimer);
    }

    /** Hides the captcha and starts the timer for the next one. */
    public void resetCaptchaTimer() {
        captchaOverlay.setVisibility(View.GONE);
        handler.removeCallbacks(captchaTimer);
        handler.postDelayed(captchaTimer, CAPTCHA_INTERVAL);
    }

    public boolean isFocused() {
        return hasWindowFocus();
    }
}
