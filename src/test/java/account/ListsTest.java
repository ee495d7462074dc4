/*
 * Checks the locked-accounts and ranking screens of MainActivity against the server's data by
 * reading the rows their ListViews lay out, and checks RankingParser on an inline XML document.
 * The screen tests wait until rows are laid out and the loading overlay is gone before reading,
 * since both lists fill only after a request.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import app.resources.DrawableIds;
import app.resources.StringIds;
import app.ui.RankingParser;
import de.garritra.android.model.main.XmlRankingPlayer;
import de.garritra.android.view.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import resources.R;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppDriver {

    /**
     * getChildAt counts only laid-out rows, so position is counted from the first visible row and
     * the row must be on screen.
     */
    static String text(ListView list, int position, int id) {
        return ((android.widget.TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * Unlike the forms test, returns without waiting; each test waits for its own list.
     */
    static MainActivity open(int menuItem) {
        MainActivity a = start(true);
        shadowOf(a).clickMenuItem(menuItem);
        return a;
    }

    @Test
    public void lockedAccountsOfEveryGalaxyAreListed() throws Exception {
        MainActivity a = open(R.id.menu_locked_accounts);
        ListView list = a.findViewById(R.id.lockedAccountsList);
        await(() -> list.getChildCount() > 0 && !shown(a, R.id.main_loading_overlay));
        // Exactly one locked account over all galaxies, its name labelled with its galaxy.
        assertEquals(1, list.getCount());
        assertEquals("outlaw (G1)", text(list, 0, R.id.lockedAccountName));
        assertEquals("Use of a bot", text(list, 0, R.id.lockedAccountComment));
        // The status text is the lock's end time and must lie 14 days ahead, give or take one day
        // of 86400000 ms; a lock ending in 14 days and 2 hours is 7200000 ms off and passes.
        long until = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text(list, 0, R.id.lockedAccountStatus)).getTime();
        assertTrue(Math.abs(until - System.currentTimeMillis() - 14L * 86400000) < 86400000);
        assertFalse(shown(a, R.id.lockedAccountsEmpty));
    }

    @Test
    public void lockedAccountsShowTheEmptyTextWhereThereIsNone() {
        MainActivity a = start(true);
        // With galaxy 0's host removed before the screen opens, the list has no entry and the
        // empty text must show.
        app().getGalaxyHosts().remove(0);
        shadowOf(a).clickMenuItem(R.id.menu_locked_accounts);
        await(() -> shown(a, R.id.lockedAccountsEmpty) && !shown(a, R.id.main_loading_overlay));
    }

    @Test
    public void rankingListsPlayersAndClansOfTheSelectedGalaxy() {
        MainActivity a = open(R.id.menu_ranking);
        ListView list = a.findViewById(R.id.rankingList);
        // More than one row must be laid out, because both of the first two players are read
        // below.
        await(() -> list.getChildCount() > 1 && !shown(a, R.id.main_loading_overlay));
        assertEquals("1", text(list, 0, R.id.tvPlayerRank));
        assertEquals("NOVA", text(list, 0, R.id.tvPlayerCoalition));
        assertEquals("admin", text(list, 0, R.id.tvPlayerName));
        assertEquals("5400 " + a.getString(StringIds.ui_score_points), text(list, 0, R.id.tvPlayerPoints));
        assertEquals("mirra", text(list, 1, R.id.tvPlayerName));
        // Row icons are compared by the drawable resource id each one was created from.
        assertEquals(DrawableIds.ic_human, icon(list, 0));
        assertEquals(DrawableIds.ic_hyree, icon(list, 1));

        // The clans button reloads the same list; the wait holds until its first row names the
        // clan.
        a.findViewById(R.id.clansButton).performClick();
        await(() -> list.getChildCount() > 0 && text(list, 0, R.id.tvPlayerName).equals("Nova Vanguard"));
        assertEquals("8500 " + a.getString(StringIds.ui_score_points), text(list, 0, R.id.tvPlayerPoints));

        ((Spinner) a.findViewById(R.id.galaxySpinner)).setSelection(1);
        // Choosing galaxy 1 reloads the ranking for that galaxy.
        await(() -> list.getChildCount() > 0 && text(list, 0, R.id.tvPlayerName).equals("halcyon"));
    }

    /**
     * Reads the resource id that Robolectric's shadow records for the row icon's drawable.
     */
    static int icon(ListView list, int position) {
        ImageView icon = list.getChildAt(position).findViewById(R.id.ivRankingPlayerIcon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rankingParserReadsEachPlayerInOrder() throws Exception {
        // The first player sets every attribute, with an escaped ampersand and points above int
        // range (12345678901 > 2147483647), so points must be read as a long; the second sets only
        // place and name.
        String xml = "<?xml version=\"1.0\"?><ranking>"
                + "<player place=\"1\" cid=\"3\" ctag=\"A&amp;B\" faction_epoch=\"11\" name=\"x\" points=\"12345678901\"/>"
                + "<player place=\"2\" name=\"y\"/></ranking>";
        List<XmlRankingPlayer> players = new RankingParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(2, players.size());
        XmlRankingPlayer first = players.get(0), second = players.get(1);
        assertEquals(1, first.getPlace());
        assertEquals(3, first.getCid());
        assertEquals("A&B", first.getCtag());
        assertEquals(11, first.getFaction_epoch());
        assertEquals("x", first.getName());
        assertEquals(12345678901L, first.getPoints());
        assertEquals(2, second.getPlace());
        // Attributes left out read as 0.
        assertEquals(0, second.getCid());
        assertEquals(0, second.getPoints());
    }
}
