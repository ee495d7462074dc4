/*
 * Drives GameActivity as its page would: each test logs in and starts the activity through
 * GameSession, then calls the WebAppBridge found under GameActivity.JS_INTERFACE, the WebView's
 * clients or the screen's views, and checks the URL the WebView last loaded, the views shown and
 * the activity started next. The fields game, web and bridge are filled by play and are shared by
 * the helper methods. Many steps idle the main looper first, so that the work the activity posts
 * has run before the assertions read the views. StandInServer is started once for the class,
 * before any test logs in.
 */
package game;

import static game.GameSession.G1;
import static game.GameSession.app;
import static game.GameSession.await;
import static game.GameSession.login;
import static game.GameSession.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.resources.DrawableIds;
import app.resources.ViewIds;
import app.ui.ErrorMessages;
import app.ui.WebAppBridge;
import com.google.android.material.navigation.NavigationView;
import de.garritra.android.model.main.LoginResult;
import de.garritra.android.view.activity.GameActivity;
import de.garritra.android.view.activity.MainActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import resources.R;
import standin.StandInServer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.UUID;

/** The jobs of the game screen, after a login on the stand-in server, as the page would call them. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /** A game state: 3 messages, 12 reports, planets 7 and 4 (current 4), resources synced an hour ago. */
    static final String SYNC = "{'time':%d,'notifications':{'msg':3,'report':{'info':12,'warning':0}},"
            + "'planet':{'4':{'id':4,'name':'','sys_id':'5','pos_x':'1','pos_y':'2','sort':0,'type_info':99},"
            + "'7':{'id':7,'name':' Home ','sys_id':'3','pos_x':'17','pos_y':'9','sort':1,'type_info':2}},"
            + "'planetlist':[7,4],'planetcurrent':4,'resvalue':[1000,2000,3000,4000,5000,6000],'resdata':{"
            + "'0':{'prod':{'prod_real':36}},'1':{'prod':{'prod_real':0}},'2':{'prod':{'prod_real':0}},"
            + "'3':{'prod':{'prod_real':36}},'4':{'prod':{'prod_real':36}},'5':{'prod':{'prod_real':36}}}}";

    /**
     * Set by play for the current test; JUnit makes a new instance per test, so they are null
     * until play runs.
     */
    GameActivity game;
    WebView web;
    WebAppBridge bridge;

    @BeforeClass
    public static void startServer() {
        // Runs once before the tests of this class, so the login in every test reaches a running
        // server.
        StandInServer.ensureStarted();
    }

    /**
     * The login must come first, since start opens the game with the session it stored; the bridge
     * is the object the activity registered on the WebView for the page's JavaScript.
     */
    void play(String name, String password) {
        login(name, password);
        game = start();
        web = game.getWebView();
        bridge = (WebAppBridge) shadowOf(web).getJavascriptInterface(GameActivity.JS_INTERFACE);
    }

    /**
     * The last URL loaded into the WebView, including the javascript: URLs through which the
     * activity calls the page, so each page call can be read from here.
     */
    String url() {
        return shadowOf(web).getLastLoadedUrl();
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The resource id the shown drawable was built from, so that drawables can be compared with
     * the ids in DrawableIds.
     */
    int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensTheGamePageAndTheHeaderOfTheUser() {
        play("admin", "secret2");
        LoginResult session = app().getSessionLoginData();
        // The game page is the galaxy base G1 plus game.php with the session id of the stored
        // login.
        assertEquals(G1 + "game.php?sid=" + session.getSessionid(), url());
        NavigationView nav = game.findViewById(R.id.game_navigation);
        View header = nav.getHeaderView(0);
        assertEquals("[NOVA] admin", text(header, ViewIds.headerUserName));
        ImageView avatar = header.findViewById(ViewIds.headerAvatar);
        // The avatar is loaded in the background, so await polls until a bitmap has been set.
        await(() -> avatar.getDrawable() instanceof BitmapDrawable);
        // faction 2: the other background
        assertEquals(DrawableIds.headerBackgroundAlt, resId(header.findViewById(ViewIds.headerBackground)));
        // login mode 1: the quick menu with the quest link
        ViewGroup quick = header.findViewById(R.id.header_quick_menu);
        assertEquals(3, quick.getChildCount());
        assertTrue(quick.findViewById(ViewIds.questLinkItem) != null);
        assertTrue(nav.getMenu().findItem(ViewIds.rankItem).isVisible());
        // the open drawer shows every entry side by side, and the last one loads its page
        game.findViewById(R.id.game_nav_button).performClick();
        // Idling lets the opened drawer lay out; before that every entry of the quick menu has
        // width zero.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < quick.getChildCount(); i++) {
            assertTrue(quick.getChildAt(i).getWidth() > 0);
        }
        // The third entry loads the game page with the name of its view id as the fragment, as the
        // drawer items below do.
        quick.getChildAt(2).performClick();
        assertEquals(G1 + "game.php?sid=" + session.getSessionid() + "#questLinkItem", url());
    }

    @Test
    public void chatButtonTogglesThePanelWithTheChatMenu() {
        play("tester", "secret1");
        View panel = game.findViewById(R.id.game_chat_panel);
        View button = game.findViewById(R.id.game_chat_button);
        assertTrue(app().getChatHandler() != null);
        // Two rounds: the first closes the panel with the same button, the second with the close
        // button inside the chat layout, and both must hide it.
        for (int round = 0; round < 2; round++) {
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(panel.isShown());
            assertTrue(panel.findViewById(ViewIds.chatLayout) != null);
            if (round == 0) {
                button.performClick();
            } else {
                panel.findViewById(ViewIds.chatCloseButton).performClick();
            }
            assertFalse(panel.isShown());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text of its real width
    public void dataSyncShowsBadgesPlanetsAndResources() {
        play("tester", "secret1");
        // The sync time lies one hour back, so the projected resources add one hour of production.
        bridge.dataSync(String.format(SYNC, System.currentTimeMillis() - 3600000L));
        // The message badge counts everything: 3 messages + 12 infos + 0 warnings = 15, over 9, so
        // "9+"; the report badge shows "+" for 12 reports over 9; the overlay shows the 3 messages
        // alone.
        assertEquals("9+", text(game.getWindow().getDecorView(), R.id.game_message_badge));
        assertEquals("+", text(game.getWindow().getDecorView(), R.id.game_report_badge));
        assertEquals("3", text(game.getWindow().getDecorView(), R.id.game_message_overlay));

        Spinner planets = game.findViewById(R.id.game_planet_spinner);
        assertEquals(2, planets.getCount());
        // planetcurrent 4 is the second id of planetlist [7,4], so the selection is position 1.
        assertEquals(1, planets.getSelectedItemPosition());
        shadowOf(Looper.getMainLooper()).idle();
        TextView selected = planets.getSelectedView().findViewById(ViewIds.planet_item_name_label);
        // Planet 4 has an empty name and is shown as "Planet 4"; its label must be at least as
        // wide as that text.
        assertTrue(selected.getWidth() >= selected.getPaint().measureText("Planet 4"));
        View home = planets.getAdapter().getDropDownView(0, null, planets);
        // The name " Home " is trimmed, the coordinates join sys_id, pos_x and pos_y as 3:17:9,
        // sort 1 reads "Terraformed" and the icon follows type_info 2.
        assertEquals("Home", text(home, ViewIds.planet_item_name_label));
        assertEquals("3:17:9", text(home, ViewIds.planet_item_coords_label));
        assertEquals("Terraformed", text(home, ViewIds.planet_item_sort_label));
        assertEquals(DrawableIds.label_2, resId(home.findViewById(ViewIds.planet_item_icon)));
        View other = planets.getAdapter().getDropDownView(1, null, planets);
        assertEquals("Planet 4", text(other, ViewIds.planet_item_name_label));
        assertEquals("Natural", text(other, ViewIds.planet_item_sort_label));
        assertEquals(DrawableIds.label_99, resId(other.findViewById(ViewIds.planet_item_icon)));

        // 36 an hour for an hour on resources 0 and 5; 3 and 4 keep their synced values
        assertEquals("1,036", text(game.getWindow().getDecorView(), R.id.resource_value_0));
        // Resource 1 produces 0, so it keeps its 2000, shown with a group separator.
        assertEquals("2,000", text(game.getWindow().getDecorView(), R.id.resource_value_1));
        androidx.viewpager.widget.ViewPager pager = game.findViewById(R.id.game_resource_pager);
        // Resources 3 to 5 are on the second page of the pager, which is only filled after the
        // switch and a second of idling.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4,000", text(game.getWindow().getDecorView(), R.id.resource_value_3));
        assertEquals("5,000", text(game.getWindow().getDecorView(), R.id.resource_value_4));
        assertEquals("6,036", text(game.getWindow().getDecorView(), R.id.resource_value_5));
    }

    @Test
    public void badDataSyncReportsAndLogsOut() {
        play("tester", "secret1");
        // A truncated JSON makes the bridge load the portal with report code 1000 and start
        // MainActivity with resultCode 1000.
        bridge.dataSync("{'planetlist':");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.game-portal.example/?report=1000", url());
        assertLoggedOut(1000);
    }

    @Test
    public void planetAvatarNameQuickMenuAndDrawerLoadTheirPages() {
        play("tester", "secret1");
        bridge.dataSync(String.format(SYNC, System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) game.findViewById(R.id.game_planet_spinner)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:$(this).loadsite(pagenow, 'planet=7');", url());

        String page = G1 + "game.php?sid=" + app().getSessionLoginData().getSessionid() + "#";
        // The page's changeAvatar request loads the game page with the change_avatar fragment.
        bridge.changeAvatar();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page + "change_avatar", url());
        NavigationView nav = game.findViewById(R.id.game_navigation);
        nav.getHeaderView(0).findViewById(ViewIds.headerProfileArea).performClick();
        assertEquals(page + "headerProfileArea", url());
        nav.getHeaderView(0).findViewById(ViewIds.factionIconItem).performClick();
        assertEquals(page + "factionIconItem", url());
        game.findViewById(R.id.game_nav_button).performClick();
        assertTrue(nav.isShown());
        // A drawer item loads its fragment and closes the drawer.
        nav.getMenu().performIdentifierAction(ViewIds.fullModeSecondItem, 0);
        assertEquals(page + "fullModeSecondItem", url());
        assertFalse(nav.isShown());
    }

    @Test
    public void iconLoaderShowsTheLoadingIndicator() {
        play("tester", "secret1");
        View loading = game.findViewById(R.id.game_loading);
        // States "1" and "3" show the loading view, "0" and "2" hide it, each checked right after
        // its call.
        String[] states = {"1", "0", "3", "2"};
        boolean[] shown = {true, false, true, false};
        for (int i = 0; i < states.length; i++) {
            bridge.iconLoader(states[i]);
            assertEquals(states[i], shown[i], loading.isShown());
        }
        // the pulse has stopped, so time passes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void webLogoutEndsTheSessionAndMainActivityShowsTheMessage() {
        play("tester", "secret1");
        bridge.webLogout();
        shadowOf(Looper.getMainLooper()).idle();
        // the WebView hands the portal URL to the client
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url()));
        // Besides the common logout checks, the chat handler is dropped and the session valid time
        // is reset to 0.
        Intent next = assertLoggedOut(2500);
        assertNull(app().getChatHandler());
        assertEquals(0L, app().getSessionValidTime());

        // MainActivity, started with the logout intent, shows in an alert the error text
        // ErrorMessages gives for 2500.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(ErrorMessages.getErrorMessage(game.getResources(), 2500),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Checks that the game started MainActivity with the given resultCode, cleared the login data
     * and is finishing; returns that intent so a test can start MainActivity with it.
     */
    Intent assertLoggedOut(int code) {
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getIntExtra("resultCode", 0));
        assertNull(app().getSessionLoginData());
        assertTrue(game.isFinishing());
        return next;
    }

    @Test
    public void javascriptErrorsReachTheGalaxyOnlyWhenReportsAreOn() throws InterruptedException {
        // One login serves both rounds; each round writes the preference with commit and then
        // starts a new game activity.
        login("tester", "secret1");
        for (boolean on : new boolean[] {false, true}) {
            PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("pref_send_reports", on).commit();
            web = start().getWebView();
            // A random suffix makes the message unique, so reports from other rounds or tests
            // cannot match it.
            String message = "boom " + UUID.randomUUID();
            shadowOf(web).getWebChromeClient().onConsoleMessage(
                    new ConsoleMessage(message, "game.js", 7, ConsoleMessage.MessageLevel.ERROR));
            String report = "g1 [Javascript Error] at ";
            if (on) {
                // A sent report starts with "g1 [Javascript Error] at " and ends with the message,
                // the source file and the line number.
                await(() -> StandInServer.errorReports().stream().anyMatch(r -> r.startsWith(report)
                        && r.endsWith(": " + message + " (game.js), Line 7")));
            } else {
                // With reports off there is nothing to wait for, so the test lets 300 ms of real
                // time pass and idles the looper before checking that no report arrived.
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(StandInServer.errorReports().stream().noneMatch(r -> r.contains(message)));
            }
        }
    }

    @Test
    public void clearCacheClearsAndReloadsOnlyForANewVersion() {
        play("tester", "secret1");
        // The first version counts as new and reloads once, the repeat reloads nothing, and the
        // later version reloads again: 1, 1, then 2 reloads in total.
        String[] versions = {"1700000000", "1700000000", "1700000500"};
        int[] reloads = {1, 1, 2};
        for (int i = 0; i < versions.length; i++) {
            bridge.clearCache(versions[i]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(reloads[i], shadowOf(web).getReloadInvocations());
        }
        assertTrue(shadowOf(web).wasClearCacheCalled());
    }

    @Test
    public void failedLoadShowsTheConnectionErrorAndRetryLoadsAgain() {
        play("tester", "secret1");
        String page = url();
        // a failed image of the page leaves it; a failed page shows the error
        for (boolean mainFrame : new boolean[] {false, true}) {
            // The proxy answers getUrl with the page or an image URL, every boolean method, such
            // as the main-frame query, with mainFrame, and anything else with null.
            WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl")
                            ? Uri.parse(mainFrame ? page : G1 + "gfx/x.png") : method.getReturnType() == boolean.class ? mainFrame : null);
            // The error itself is the same for both rounds; only whether the request is the main
            // frame decides the outcome.
            shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
                @Override
                public int getErrorCode() {
                    return -2;
                }

                @Override
                public CharSequence getDescription() {
                    return "net::ERR_NAME_NOT_RESOLVED";
                }
            });
            assertEquals(mainFrame, game.findViewById(R.id.game_connection_error).isShown());
            // A failed main frame blanks the WebView to about:blank; a failed image leaves the
            // page loaded.
            assertEquals(mainFrame ? "about:blank" : page, url());
        }
        // Retry hides the error view and loads the page that failed again.
        game.findViewById(R.id.game_retry).performClick();
        assertFalse(game.findViewById(R.id.game_connection_error).isShown());
        assertEquals(page, url());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void captchaShowsByTimerSendsTapsAndHidesOnTheAnswer() {
        play("tester", "secret1");
        View overlay = game.findViewById(R.id.game_captcha_overlay);
        // Two rounds: after the overlay hides, the timer shows it again.
        for (int round = 0; round < 2; round++) {
            assertFalse(overlay.isShown());
            // Advancing the clock by CAPTCHA_INTERVAL fires the captcha timer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameActivity.CAPTCHA_INTERVAL));
            ImageView image = overlay.findViewById(ViewIds.captchaImage);
            // The image is fetched in the background; it must also be laid out, since taps are
            // scaled by its width.
            await(() -> image.getDrawable() instanceof BitmapDrawable && image.getWidth() > 0);
            assertTrue(overlay.isShown());
            if (round == 0) {
                long t = SystemClock.uptimeMillis();
                // the 240x180 dp image is 360x270 px; (181,136) is (120.7,90.7) in the server's 240x180
                image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 181, 136, 0));
                // The scaled point is cut to whole numbers, 120 and 90, and sent with a hex id in
                // a loadsite call.
                assertTrue(url(), url().matches("javascript:\\$\\(this\\)\\.loadsite\\(pagenow, "
                        + "'oneclickcaptcha,120,90,[-0-9a-f]+'\\);"));
                // The page's answer through submitCaptcha hides the overlay.
                bridge.submitCaptcha("1");
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                // In the second round the overlay's button hides it without a tap on the image.
                overlay.findViewById(ViewIds.captchaButton).performClick();
            }
            assertFalse(overlay.isShown());
        }
    }
}
