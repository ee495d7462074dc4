/*
 * Tests the rules GameActivity builds on: the hourly projection of resources in AppUtils, the
 * counts, thresholds and backgrounds of the badges, the extras of a report notification, the
 * header by user, how the WebViewClient routes URLs, and the return to MainActivity when the
 * session or galaxy is missing. Most tests log in and start the game through GameSession, and they
 * reuse the game state GameActivityTest.SYNC. StandInServer is started once for the class.
 */
package game;

import static game.GameSession.G1;
import static game.GameSession.app;
import static game.GameSession.login;
import static game.GameSession.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.DrawableIds;
import app.resources.ViewIds;
import app.ui.AppUtils;
import app.ui.GsonProvider;
import app.ui.WebAppBridge;
import com.google.android.material.navigation.NavigationView;
import de.garritra.android.model.game.SyncData;
import de.garritra.android.view.activity.GameActivity;
import de.garritra.android.view.activity.MainActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import resources.R;
import standin.StandInServer;

import java.lang.reflect.Field;

/** The rules the game screen's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before the tests of this class, so every login reaches a running server.
        StandInServer.ensureStarted();
    }

    @Test
    public void projectResourcesAddsHourlyProductionExceptToResourcesThreeAndFour() {
        long hourAgo = System.currentTimeMillis() - 3600000L;
        // Raising the two zero productions to 7200 an hour gives 2000 + 7200 = 9200 and 3000 +
        // 7200 = 10200, while resources 3 and 4 stay at 4000 and 5000 despite their 36 an hour.
        SyncData sync = GsonProvider.getInstance().getGson().fromJson(String.format(GameActivityTest.SYNC, hourAgo)
                .replace("'prod_real':0", "'prod_real':7200"), SyncData.class);
        SparseArray values = AppUtils.projectResources(sync);
        double[] expected = {1036, 9200, 10200, 4000, 5000, 6036};
        for (int i = 0; i < expected.length; i++) {
            // a second or two may pass since the sync
            assertEquals("resource " + i, expected[i], (Double) values.get(i), 2.1);
        }
    }

    @Test
    public void badgesCountAndMarkUpToTheirThresholds() {
        login("tester", "secret1");
        GameActivity game = start();
        WebAppBridge bridge = (WebAppBridge) shadowOf(game.getWebView()).getJavascriptInterface(GameActivity.JS_INTERFACE);
        TextView message = game.findViewById(R.id.game_message_badge);
        TextView report = game.findViewById(R.id.game_report_badge);
        TextView overlay = game.findViewById(R.id.game_message_overlay);
        // msg, info, warning -> message badge, report badge, overlay ("" = hidden)
        int[][] counts = {{9, 0, 0}, {10, 0, 0}, {0, 2, 1}, {0, 9, 0}, {0, 0, 0}};
        // The message badge counts all three numbers and shows "9+" above 9; the report badge
        // counts info plus warning; the overlay counts messages alone and shows "+" above 9.
        String[][] shown = {{"9", "", "9"}, {"9+", "", "+"}, {"3", "3", ""}, {"9", "9", ""}, {"", "", ""}};
        // Messages pick the message background, any warning the warning one, infos alone the info
        // one; the empty case is not checked.
        int[] background = {DrawableIds.messageBadgeBackground, DrawableIds.messageBadgeBackground,
                DrawableIds.warningBadgeBackground, DrawableIds.infoBadgeBackground, 0};
        for (int i = 0; i < counts.length; i++) {
            // A sync with only notifications still updates the badges.
            bridge.dataSync("{'notifications':{'msg':" + counts[i][0] + ",'report':{'info':" + counts[i][1]
                    + ",'warning':" + counts[i][2] + "}}}");
            assertEquals("case " + i, shown[i][0], shownText(message));
            assertEquals("case " + i, shown[i][1], shownText(report));
            assertEquals("case " + i, shown[i][2], shownText(overlay));
            if (background[i] != 0) {
                assertEquals(background[i], shadowOf(message.getBackground()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void aReportNotificationCarriesOnlyItsOwnAction() throws Exception {
        login("tester", "secret1");
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // The activity loses window focus before any sync arrives.
        GameActivity game = controller.windowFocusChanged(false).get();
        WebAppBridge bridge = (WebAppBridge) shadowOf(game.getWebView()).getJavascriptInterface(GameActivity.JS_INTERFACE);
        // the game has run long enough for both notifications
        Field badges = GameActivity.class.getDeclaredField("badges");
        badges.setAccessible(true);
        for (String name : new String[] {"lastMessageNotify", "lastReportNotify"}) {
            Field last = badges.getType().getDeclaredField(name);
            last.setAccessible(true);
            last.setLong(badges.get(game), 0L);
        }
        // The first sync brings one message; the second adds two infos, which must produce the
        // report notification with id 2000.
        bridge.dataSync("{'notifications':{'msg':1,'report':{'info':0,'warning':0}}}");
        bridge.dataSync("{'notifications':{'msg':1,'report':{'info':2,'warning':0}}}");
        NotificationManager manager = game.getSystemService(NotificationManager.class);
        Intent report = shadowOf(shadowOf(manager).getNotification(2000).contentIntent).getSavedIntent();
        // The report's intent carries only its own count=2 action; neither it nor the activity's
        // own intent gets the message action.
        assertEquals("count=2", report.getStringExtra("N_READ_ACTION_REPORT"));
        assertFalse(report.hasExtra("N_READ_ACTION_MSG"));
        assertFalse(game.getIntent().hasExtra("N_READ_ACTION_MSG"));
    }

    private static String shownText(TextView view) {
        // A hidden badge reads as "", whatever text it still holds.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void headerShowsTagAndRankOnlyWhereTheUserHasThem() {
        login("tester", "secret1");
        GameActivity game = start();
        NavigationView nav = game.findViewById(R.id.game_navigation);
        View header = nav.getHeaderView(0);
        // tester has no tag, so the name stands alone, and the rank item stays hidden.
        assertEquals("tester", ((TextView) header.findViewById(ViewIds.headerUserName)).getText().toString());
        assertFalse(nav.getMenu().findItem(ViewIds.rankItem).isVisible());
        // faction 1 keeps the first background
        ImageView background = header.findViewById(ViewIds.headerBackground);
        assertEquals(R.drawable.header_background, shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void webViewClientKeepsGalaxyPagesAndSendsTheRestAway() {
        login("tester", "secret1");
        GameActivity game = start();
        WebView web = game.getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // the galaxy's own pages stay in the WebView
        assertFalse(client.shouldOverrideUrlLoading(web, G1 + "game.php?sid=x#fleet"));
        // exported battle reports and pages of other hosts go to the browser
        for (String url : new String[] {G1 + "kb/1234", "https://help.example.org/faq"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, url));
            // Each such URL is sent out as an ACTION_VIEW intent with the URL unchanged.
            Intent browser = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(url, browser.getDataString());
        }
        // the portal without a report is just not shown
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.game-portal.example/news"));
        // The portal's news page is swallowed: the client handles it but starts no activity.
        assertNull(shadowOf(game).getNextStartedActivity());
        // the portal with a report code, or the galaxy's logout, log out with that code or 2500
        String[] urls = {"https://www.game-portal.example/?report=3100", "https://www.game-portal.example/?report=x",
                G1 + "game.php?a=logout"};
        // A report code that is not a number, like the galaxy's logout, falls back to 2500.
        int[] codes = {3100, 2500, 2500};
        for (int i = 0; i < urls.length; i++) {
            assertTrue(client.shouldOverrideUrlLoading(web, urls[i]));
            Intent next = shadowOf(game).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(codes[i], next.getIntExtra("resultCode", 0));
        }
        // After these logouts the stored login is gone.
        assertNull(app().getSessionLoginData());
    }

    @Test
    public void withoutSessionOrGalaxyTheGameGoesBackToMainActivity() {
        login("tester", "secret1");
        app().setSessionLoginGalaxy(1); // a galaxy that is gone
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Intent next = shadowOf(game).getNextStartedActivity();
        // An unknown galaxy logs out with 2500, clears the login and finishes the game.
        assertEquals(2500, next.getIntExtra("resultCode", 0));
        assertTrue(game.isFinishing());
        assertNull(app().getSessionLoginData());

        // With the login now cleared, the game goes to MainActivity with no resultCode at all.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        next = shadowOf(game).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("resultCode"));
        assertTrue(game.isFinishing());
    }
}
