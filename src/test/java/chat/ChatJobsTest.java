/*
 * Runs each chat feature end to end against the local server, made sure to be running before the
 * class's tests. The app logs in through GameSession and opens GameActivity's chat panel. A second
 * user, Other, joins over its own OkHttp websocket to post lines and to see what reaches it. Tests
 * read the panel by walking the child rows of the room, message and player lists, and use await
 * for updates that arrive later. After each test Other leaves and the app's chat handler
 * disconnects.
 */
package chat;

import static game.GameSession.app;
import static game.GameSession.await;
import static game.GameSession.login;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;
import app.ui.ChatClient;
import app.ui.GsonProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import de.garritra.android.model.chat.ChatConfig;
import de.garritra.android.model.chat.ChatRoomInfo;
import de.garritra.android.view.activity.GameActivity;
import game.GameSession;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import resources.R;
import standin.StandInServer;

/** Each chat job in GameActivity's chat panel, with a second user on a plain websocket. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Page indices of the chat ViewPager, in the order tab() clicks them.
     */
    static final int ROOMS = 0, MESSAGES = 1, PLAYERS = 2;
    GameActivity game;
    ChatClient client;
    /**
     * Set only by tests that need a second user, which is why leave() checks it for null.
     */
    Other other;

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureStarted();
    }

    @After
    public void leave() {
        // Both steps are guarded, so a test that opened neither a chat nor a second user still
        // tears down.
        if (other != null) {
            other.send("{'MsgId':'LeaveChatReq'}");
        }
        if (app().getChatHandler() != null) {
            app().getChatHandler().disconnect(true);
        }
    }

    /** The second user, in the chat through a websocket of its own. */
    static class Other extends WebSocketListener {
        /**
         * OkHttp calls onMessage on its own thread while the test thread streams over this list,
         * hence a copy-on-write list.
         */
        final List<JsonObject> got = new CopyOnWriteArrayList<>();
        final WebSocket socket;

        Other(String name, String password) {
            // The session id of a fresh login goes into the query, along with the GalaChat
            // subprotocol header.
            Request request = new Request.Builder().url("wss://localhost:8443/chat?SessionId=" + login(name, password).getSessionid())
                    .header("Sec-WebSocket-Protocol", "GalaChat").build();
            socket = new OkHttpClient().newWebSocket(request, this);
            // OkHttp queues sends until the socket is open, so EnterChatReq can go at once. The
            // constructor returns only after an online list has arrived.
            send("{'MsgId':'EnterChatReq'}");
            find(m -> has(m, "SignalId", "OnlineListIndication"));
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // Every frame is kept, so an older matching frame can satisfy a later find.
            got.add(JsonParser.parseString(text).getAsJsonObject());
        }

        void send(String json) {
            socket.send(json.replace('\'', '"'));
        }

        JsonObject find(Predicate<JsonObject> p) {
            await(() -> got.stream().anyMatch(p));
            // Returns the first match in arrival order.
            return got.stream().filter(p).findFirst().get();
        }

        /** Sends a line in its room and returns the line's number. */
        int say(String text) {
            // The text goes inside a single-quoted literal, so it must contain no apostrophe. The
            // reply is found by its Line JSON containing the text, and that line's number is
            // returned.
            send("{'MsgId':'NewMessageReq','Text':'" + text + "'}");
            return find(m -> has(m, "MsgId", "NewMessageReply") && line(m).contains(text)).getAsJsonObject("Line").get("Line").getAsInt();
        }
    }

    static boolean has(JsonObject m, String key, String value) {
        // False when the key is missing; Gson's getAsString throws for an object or array value.
        return m.has(key) && m.get(key).getAsString().equals(value);
    }

    static String line(JsonObject m) {
        // The Line member as raw JSON, or empty when absent, so contains() can be used on any
        // frame.
        return m.has("Line") ? m.get("Line").toString() : "";
    }

    /** Logs in, opens GameActivity and its chat panel, and waits for the current room's lines. */
    void openChat(String name, String password) {
        login(name, password);
        game = GameSession.start();
        client = app().getChatHandler();
        game.findViewById(R.id.game_chat_button).performClick();
        // The panel counts as ready once there is a current room with last-seen info and the
        // message list shows more rows than the client has lines, meaning at least one separator
        // or marker row is present too.
        await(() -> client.getCurrentRoom() != null && client.getCurrentRoom().getLastSeenInfo() != null
                && rows(R.id.messageList).size() > client.getMessages().size());
    }

    /**
     * Direct children of the list view, in child order.
     */
    List<View> rows(int list) {
        List<View> rows = new ArrayList<>();
        ViewGroup group = game.findViewById(list);
        for (int i = 0; i < group.getChildCount(); i++) {
            rows.add(group.getChildAt(i));
        }
        return rows;
    }

    /** The texts of the view with the given id in each row of the list that has one. */
    List<String> texts(int list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            TextView v = row.findViewById(id);
            // Rows without that view are skipped, so one kind of row can be read from a mixed
            // list.
            if (v != null) {
                texts.add(v.getText().toString());
            }
        }
        return texts;
    }

    View row(int list, int id, String text) {
        // Waits until some row shows the text, then returns the first such row. The error covers
        // the row vanishing between the wait and the search.
        await(() -> texts(list, id).contains(text));
        for (View row : rows(list)) {
            TextView v = row.findViewById(id);
            if (v != null && v.getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError(text);
    }

    void tab(int page) {
        ((ViewGroup) game.findViewById(R.id.chatTabs)).getChildAt(page).performClick();
        assertEquals(page, ((ViewPager) game.findViewById(R.id.chatViewPager)).getCurrentItem());
    }

    void search(int view, String query) {
        ((SearchView) game.findViewById(view)).setQuery(query, true);
    }

    int roomId(String name) {
        // Rooms are keyed by id, so the scan goes by index. It returns -1 when no room has the
        // name, e.g. before a created room is listed.
        for (int i = 0; i < client.getRooms().size(); i++) {
            ChatRoomInfo room = (ChatRoomInfo) client.getRooms().valueAt(i);
            if (room.getName().equals(name)) {
                return room.getId();
            }
        }
        return -1;
    }

    /** Taps the chat panel's menu and an entry of it; returns the dialog it opens. */
    AlertDialog menu(int item) {
        // The entry is triggered through the popup's own click listener. The latest alert dialog
        // is returned, which is the one the entry opened if it opened one.
        game.findViewById(R.id.chatMenuButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String unique(String prefix) {
        // Eight characters of a random UUID keep names and texts unique across runs on the same
        // server, so leftovers from earlier runs never match.
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    @Test
    public void connectingShowsRoomsLinesAndSortedPlayers() {
        other = new Other("admin", "secret2");
        String text = unique("Hello ");
        // Both lines are posted before this user opens the chat, so they arrive with the room's
        // earlier lines.
        other.say(text);
        String link = "https://www.game-portal.example/rules";
        String withLink = unique("see " + link + " now ");
        other.say(withLink);
        openChat("tester", "secret1");
        assertTrue(client.isConnected());
        // The panel opens on the Messages page.
        assertEquals(MESSAGES, ((ViewPager) game.findViewById(R.id.chatViewPager)).getCurrentItem());
        row(R.id.messageList, R.id.tvText, text);
        // a tap on the link of a line opens it
        TextView linkLine = row(R.id.messageList, R.id.tvText, withLink).findViewById(R.id.tvText);
        Spanned spanned = (Spanned) linkLine.getText();
        // The single span must end exactly where the link ends.
        int start = withLink.indexOf(link);
        ClickableSpan[] spans = spanned.getSpans(start, start + link.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(start + link.length(), spanned.getSpanEnd(spans[0]));
        spans[0].onClick(linkLine);
        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());
        // the seeded line of yesterday and today's line each get a date separator
        assertTrue(texts(R.id.messageList, R.id.tvDate).size() >= 2);
        tab(ROOMS);
        assertTrue(texts(R.id.roomList, R.id.drawerItemTvName).containsAll(List.of("Lobby", "Trade")));
        tab(PLAYERS);
        // With players present, the empty-state layout is hidden.
        assertFalse(game.findViewById(R.id.playerEmptyLayout).isShown());
        List<String> players = texts(R.id.playerList, R.id.playerListItemPrimary);
        assertTrue(players.containsAll(List.of("admin", "tester")));
        // The shown names must already be in case-insensitive order.
        List<String> sorted = new ArrayList<>(players);
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, players);
    }

    @Test
    public void withoutConnectionNoPlayersShowAndSendingFails() {
        login("tester", "secret1");
        game = GameSession.start();
        // a chat that the game's settings leave offline
        app().getChatHandler().disconnect(true);
        // A client built with active 0 and session none replaces the live handler.
        ChatConfig off = GsonProvider.getInstance().getGson().fromJson("{'active':0,'host':'localhost','port':8443}".replace('\'', '"'), ChatConfig.class);
        app().setChatHandler(new ChatClient("none", off));
        game.findViewById(R.id.game_chat_button).performClick();
        tab(PLAYERS);
        assertTrue(game.findViewById(R.id.playerEmptyLayout).isShown());
        tab(MESSAGES);
        ((EditText) game.findViewById(R.id.messageInput)).setText("Anyone?");
        game.findViewById(R.id.sendButton).performClick();
        assertEquals(game.getString(R.string.sendMessageFailed), ShadowToast.getTextOfLatestToast());
        // A failed send keeps the typed text in the input.
        assertEquals("Anyone?", ((EditText) game.findViewById(R.id.messageInput)).getText().toString());
    }

    @Test
    public void sendingReachesSenderAndOtherUser() {
        other = new Other("admin", "secret2");
        openChat("tester", "secret1");
        EditText input = game.findViewById(R.id.messageInput);
        input.setText("   ");
        game.findViewById(R.id.sendButton).performClick();
        String text = unique("Hi admin ");
        input.setText(text);
        game.findViewById(R.id.sendButton).performClick();
        row(R.id.messageList, R.id.tvText, text);
        // A successful send clears the input.
        assertEquals("", input.getText().toString());
        // the empty line was not sent: the other user's first new line is the real one
        JsonObject first = other.find(m -> has(m, "SignalId", "NewMessageIndication"));
        assertTrue(line(first).contains(text));
    }

    @Test
    public void roomsSearchCreateAndMove() {
        other = new Other("admin", "secret2");
        String meeting = unique("Meet");
        // The other user creates a public persistent room with a unique name. It then moves in and
        // posts two lines for this user to miss.
        other.send("{'MsgId':'AddNewRoomReq','Name':'" + meeting + "','Private':false,'Persistent':true}");
        openChat("tester", "secret1");
        // The new room reaches this client through a room list update, so its id is awaited.
        await(() -> roomId(meeting) > 0);
        other.send("{'MsgId':'TransitToRoomReq','ToRoomId':" + roomId(meeting) + "}");
        other.say("first");
        other.say("second");
        tab(ROOMS);
        search(R.id.roomSearch, "tr");
        // The query tr leaves only Trade; the empty query next restores the full list.
        assertEquals(List.of("Trade"), texts(R.id.roomList, R.id.drawerItemTvName));
        search(R.id.roomSearch, "");

        // a new room: the first check box makes it private, "default" is for admins only
        AlertDialog dialog = menu(R.id.optionCreateRoom);
        assertFalse(dialog.findViewById(R.id.defaultRoomCheckBox).isShown());
        String mine = unique("Mine");
        ((EditText) dialog.findViewById(R.id.newRoomName)).setText(mine);
        CheckBox first = dialog.findViewById(R.id.publicRoomCheckBox);
        assertEquals("Private room", first.getText().toString());
        first.setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        row(R.id.roomList, R.id.drawerItemTvName, mine);
        // The created room, found by name among the client's rooms, must be marked private.
        assertTrue(((ChatRoomInfo) client.getRooms().get(roomId(mine))).isPrivate());

        // the room's button moves there; the Messages tab shows its lines, the missed ones marked
        row(R.id.roomList, R.id.drawerItemTvName, meeting).findViewById(R.id.drawerItemIbMenu).performClick();
        // Waits for both the room switch and the marker for the two lines posted before this user
        // came in.
        await(() -> client.getCurrentRoom().getName().equals(meeting)
                && texts(R.id.messageList, R.id.tvInfoText).contains("2 neue Nachricht(en)"));
        assertEquals(MESSAGES, ((ViewPager) game.findViewById(R.id.chatViewPager)).getCurrentItem());
        // Exactly the room's two lines, in order.
        assertEquals(List.of("first", "second"), texts(R.id.messageList, R.id.tvText));
        // the second line of the same sender shows no name
        assertTrue(row(R.id.messageList, R.id.tvText, "first").findViewById(R.id.tvLabelSupporter).isShown());
        assertFalse(row(R.id.messageList, R.id.tvText, "second").findViewById(R.id.tvLabelSupporter).isShown());
    }

    @Test
    public void adminCreatesDefaultRoomAndDeletesOne() {
        openChat("admin", "secret2");
        AlertDialog dialog = menu(R.id.optionCreateRoom);
        CheckBox defaultRoom = dialog.findViewById(R.id.defaultRoomCheckBox);
        // For an admin the default box is shown, unlike in roomsSearchCreateAndMove.
        assertTrue(defaultRoom.isShown());
        String name = unique("Old");
        ((EditText) dialog.findViewById(R.id.newRoomName)).setText(name);
        defaultRoom.setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tab(ROOMS);
        row(R.id.roomList, R.id.drawerItemTvName, name);
        // A default room is created as persistent.
        assertTrue(((ChatRoomInfo) client.getRooms().get(roomId(name))).isPersistent());

        // a row chosen and cancelled is not deleted by a later OK with no row chosen
        dialog = menu(R.id.optionDeleteRoom);
        // The dialog lists rooms in the client's room order, so the room's index is the click
        // position.
        int index = client.getRooms().indexOfKey(roomId(name));
        dialog.getListView().performItemClick(null, index, index);
        // Cancel after choosing a row; the OK of the next dialog, with nothing chosen, must delete
        // nothing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        menu(R.id.optionDeleteRoom).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Creating one more room and waiting for it shows the room list was refreshed after that
        // OK, so the check that the room remains means something.
        String later = unique("Later");
        client.createRoom(later, false, false);
        row(R.id.roomList, R.id.drawerItemTvName, later);
        assertTrue(texts(R.id.roomList, R.id.drawerItemTvName).contains(name));

        dialog = menu(R.id.optionDeleteRoom);
        index = client.getRooms().indexOfKey(roomId(name));
        dialog.getListView().performItemClick(null, index, index);
        // Choosing a row keeps the dialog open until OK.
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !texts(R.id.roomList, R.id.drawerItemTvName).contains(name));
        assertTrue(texts(R.id.roomList, R.id.drawerItemTvName).contains("Lobby"));
    }

    @Test
    public void deleteDialogRowKeepsItsRoomWhenTheListChanges() {
        openChat("admin", "secret2");
        tab(ROOMS);
        String a = unique("A"), b = unique("B"), c = unique("C");
        for (String name : List.of(a, b, c)) {
            client.createRoom(name, false, false);
            row(R.id.roomList, R.id.drawerItemTvName, name);
        }
        AlertDialog dialog = menu(R.id.optionDeleteRoom);
        // b's position in the dialog is taken while a is still listed.
        int index = client.getRooms().indexOfKey(roomId(b));
        // a room above it goes while the dialog is open; its rows stay as shown
        client.deleteRoom(roomId(a));
        await(() -> !texts(R.id.roomList, R.id.drawerItemTvName).contains(a));
        // After a is deleted, the open dialog still shows b at the same position, so the click
        // picks b.
        assertEquals(b, dialog.getListView().getAdapter().getItem(index));
        dialog.getListView().performItemClick(null, index, index);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until b or c is gone, then checks that the chosen b went and c stayed.
        await(() -> !texts(R.id.roomList, R.id.drawerItemTvName).containsAll(List.of(b, c)));
        assertFalse(texts(R.id.roomList, R.id.drawerItemTvName).contains(b));
        assertTrue(texts(R.id.roomList, R.id.drawerItemTvName).contains(c));
    }

    @Test
    public void playersSearch() {
        other = new Other("admin", "secret2");
        openChat("tester", "secret1");
        tab(PLAYERS);
        await(() -> texts(R.id.playerList, R.id.playerListItemPrimary).contains("admin"));
        // The player search ignores case: ADM finds admin.
        search(R.id.playerSearch, "ADM");
        assertEquals(List.of("admin"), texts(R.id.playerList, R.id.playerListItemPrimary));
        search(R.id.playerSearch, "");
        assertTrue(texts(R.id.playerList, R.id.playerListItemPrimary).contains("tester"));
    }

    @Test
    public void missedLinesShowOnRoomBadgeAndChatBadge() {
        other = new Other("admin", "secret2");
        openChat("tester", "secret1");
        int trade = roomId("Trade");
        ChatRoomInfo before = (ChatRoomInfo) client.getRooms().get(trade);
        // The missed count before the other user posts; one new line in Trade must raise it by
        // one.
        int missed = before.getLastSeenInfo().getMissed();
        other.send("{'MsgId':'TransitToRoomReq','ToRoomId':" + trade + "}");
        other.say(unique("Offer "));
        await(() -> ((ChatRoomInfo) client.getRooms().get(trade)).getLastSeenInfo().getMissed() == missed + 1);
        tab(ROOMS);
        TextView badge = row(R.id.roomList, R.id.drawerItemTvName, "Trade").findViewById(R.id.badgeTextView);
        // Badge text is capped: 10 missed shows 9+, 3 shows 3.
        assertEquals(missed + 1 > 9 ? "9+" : "" + (missed + 1), badge.getText().toString());
        assertTrue(badge.isShown());
        // The chat button's badge sums missed lines over all rooms, with rooms that have no
        // last-seen info counting as zero, under the same cap.
        int sum = 0;
        for (int i = 0; i < client.getRooms().size(); i++) {
            ChatRoomInfo room = (ChatRoomInfo) client.getRooms().valueAt(i);
            sum += room.getLastSeenInfo() == null ? 0 : room.getLastSeenInfo().getMissed();
        }
        TextView chatBadge = game.findViewById(R.id.game_chat_badge);
        assertEquals(sum > 9 ? "9+" : "" + sum, chatBadge.getText().toString());
        assertEquals(View.VISIBLE, chatBadge.getVisibility());
    }

    /** Long-presses the line's text and taps the menu entry. */
    void lineMenu(View row, int item) {
        row.findViewById(R.id.tvText).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The entry must be visible in the popup before it is triggered through the popup's
        // listener.
        assertTrue(popup.getMenu().findItem(item).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void rankedUserHidesAndShowsLineAndCopiesIt() {
        // Roles swap here: the second user posts the line and the app user is the one who may hide
        // it.
        other = new Other("tester", "secret1");
        String text = unique("Spam ");
        other.say(text);
        openChat("admin", "secret2");
        lineMenu(row(R.id.messageList, R.id.tvText, text), R.id.item_hide_text);
        // The other user must get the visibility signal with InVisible true.
        other.find(m -> has(m, "SignalId", "SetLineVisibilityIndication") && m.get("InVisible").getAsBoolean());
        // For this user a hidden line stays shown, with its text background alpha dropping from
        // 255 to 192. The same entry then shows it again.
        await(() -> row(R.id.messageList, R.id.tvText, text).findViewById(R.id.itemTextContainer).getBackground().getAlpha() == 192);
        assertTrue(row(R.id.messageList, R.id.tvText, text).isShown());
        lineMenu(row(R.id.messageList, R.id.tvText, text), R.id.item_hide_text);
        other.find(m -> has(m, "SignalId", "SetLineVisibilityIndication") && !m.get("InVisible").getAsBoolean());
        await(() -> row(R.id.messageList, R.id.tvText, text).findViewById(R.id.itemTextContainer).getBackground().getAlpha() == 255);

        lineMenu(row(R.id.messageList, R.id.tvText, text), R.id.item_copy_text);
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy entry puts the line's text into the first item of the primary clip.
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void hiddenLineDisappearsForUnrankedUser() {
        other = new Other("admin", "secret2");
        openChat("tester", "secret1");
        String text = unique("Rude ");
        int line = other.say(text);
        View row = row(R.id.messageList, R.id.tvText, text);
        row.findViewById(R.id.tvText).performLongClick();
        // This user's line menu has no visible hide entry.
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.item_hide_text).isVisible());
        // The other user hides the line, and for this user the whole row becomes GONE.
        other.send("{'MsgId':'SetLineVisibilityReq','Room':" + client.getCurrentRoom().getId() + ",'Line':" + line + ",'InVisible':true}");
        await(() -> row(R.id.messageList, R.id.tvText, text).getVisibility() == View.GONE);
    }

    @Test
    public void logoutLeavesTheChat() {
        openChat("tester", "secret1");
        // Clears the log so only entries written after logout are searched.
        ShadowLog.clear();
        game.performLogout(0);
        // Logout disconnects and removes the app's chat handler right away.
        assertFalse(client.isConnected());
        assertNull(app().getChatHandler());
        // the server closes the socket as its answer to LeaveChatReq
        await(() -> ShadowLog.getLogsForTag("b").stream().anyMatch(l -> l.msg.contains("Left the chat")));
    }
}
