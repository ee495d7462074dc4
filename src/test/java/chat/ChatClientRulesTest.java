/*
 * Tests ChatClient without a network. setUp builds a client from a config with active 0, creates
 * its private socket listener by reflection, and puts in a WebSocket that records what it is sent.
 * Server frames are fed through in(), and outgoing frames land in sent. Later tests build the room
 * adapter and the message fragment's date separators on the state these frames leave behind.
 */
package chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import app.ui.ChatClient;
import app.ui.GsonProvider;
import app.ui.adapters.ChatRoomAdapter;
import android.view.View;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import de.garritra.android.HegaApplication;
import chat.ui.ChatMessagesFragment;
import de.garritra.android.model.chat.ChatConfig;
import de.garritra.android.model.chat.ChatMessage;
import de.garritra.android.model.chat.ChatRoomInfo;
import de.garritra.android.model.chat.message.SetLineVisibilityReq;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import resources.R;

/** The rules ChatClient rests on, fed through its socket listener, and the message list building. */
@RunWith(RobolectricTestRunner.class)
public class ChatClientRulesTest {
    private ChatClient client;
    private WebSocketListener listener;
    /**
     * Each text frame the client sends through the fake socket, in order; tests read MsgId from
     * entries by index.
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * Text sends are recorded and report success; binary sends report failure and close always
     * succeeds.
     */
    private final WebSocket socket = new WebSocket() {
        public Request request() { return null; }
        public long queueSize() { return 0; }
        public boolean send(String text) { sent.add(text); return true; }
        public boolean send(ByteString bytes) { return false; }
        public boolean close(int code, String reason) { return true; }
        public void cancel() { }
    };

    @Before
    public void setUp() throws Exception {
        // Parsed with the same Gson instance the client code gets from GsonProvider, so JSON names
        // map to ChatConfig fields the same way.
        ChatConfig off = GsonProvider.getInstance().getGson().fromJson("{\"active\":0,\"host\":\"localhost\",\"port\":8443}", ChatConfig.class);
        client = new ChatClient("sid", off);
        // The listener is an inner class, so its constructor takes the outer ChatClient as its
        // only parameter.
        Constructor<?> c = Class.forName("app.ui.ChatClient$ChatSocketListener").getDeclaredConstructor(ChatClient.class);
        c.setAccessible(true);
        listener = (WebSocketListener) c.newInstance(client);
        set(client, "webSocket", socket);
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * is not found.
     */
    static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    private void in(String json) {
        // Every ' becomes " so the JSON literals need no escaping. A text with a real apostrophe
        // would be altered too.
        listener.onMessage(null, json.replace('\'', '"'));
    }

    private String sentId(int i) throws Exception {
        // Parses the i-th sent frame and throws if fewer were sent.
        return new JSONObject(sent.get(i)).getString("MsgId");
    }

    private static String room(int id, String name) {
        return "{'RoomId':" + id + ",'Name':'" + name + "'}";
    }

    private static String line(int line, int hegaId, long time) {
        // Time travels as a string of epoch seconds. For example, line(2, 1, 200) gives
        // {'Line':2,'HegaId':1,'Text':'t2','Time':'200'} before the quote swap.
        return "{'Line':" + line + ",'HegaId':" + hegaId + ",'Text':'t" + line + "','Time':'" + time + "'}";
    }

    private ChatRoomInfo roomOf(int id) {
        return (ChatRoomInfo) client.getRooms().get(id);
    }

    private void enter() {
        // Own user HegaId 1, named tester, with rooms 1 Lobby and 2 Trade.
        in("{'MsgId':'EnterChatReply','Me':{'HegaId':1,'Name':'tester'},'Rooms':[" + room(1, "Lobby") + "," + room(2, "Trade") + "]}");
    }

    @Test
    public void openSendsEnterAndRequestsWaitForOwnData() throws Exception {
        // onOpen sends EnterChatReq as the first frame.
        listener.onOpen(socket, null);
        assertEquals("EnterChatReq", sentId(0));
        // Before the enter reply gives the client its own data, a create-room call sends nothing,
        // so sent still holds one frame.
        client.createRoom("Early", true, false);
        assertEquals(1, sent.size());
        enter();
        assertEquals("tester", client.getMe().getName());
        // createRoom("Mine", true, false) is sent as Private true and Persistent false.
        client.createRoom("Mine", true, false);
        JSONObject add = new JSONObject(sent.get(1));
        assertEquals("AddNewRoomReq", add.getString("MsgId"));
        assertTrue(add.getBoolean("Private"));
        assertFalse(add.getBoolean("Persistent"));
        assertTrue(client.sendMessage("hi"));
        assertEquals("hi", new JSONObject(sent.get(2)).getString("Text"));
        client.setLineVisibility(3, true); // no current room: nothing is sent
        assertEquals(3, sent.size());
        set(client, "webSocket", null);
        // With no socket, sendMessage reports false instead of throwing.
        assertFalse(client.sendMessage("lost"));
    }

    @Test
    public void replyBranches() throws Exception {
        // The second enter reply replaces the first room list: room 5 is gone, so the list is
        // rebuilt rather than merged.
        in("{'MsgId':'EnterChatReply','Me':{'HegaId':9},'Rooms':[" + room(5, "Old") + "]}");
        enter();
        assertNull(roomOf(5));
        assertEquals("Trade", roomOf(2).getName());
        // Lines for room 1 make it the current room. The reply to an own line is added to the same
        // list, giving two lines.
        in("{'SignalId':'ChatLinesIndication','RoomId':1,'LastLines':[" + line(1, 2, 100) + "]}");
        in("{'MsgId':'NewMessageReply','Line':" + line(2, 1, 200) + "}");
        assertEquals(2, client.getMessages().size());
        // changeRoom only sends the request. The room changes when a reply arrives with Error 0;
        // Error 3 keeps room 1.
        client.changeRoom(2);
        assertEquals("TransitToRoomReq", sentId(0));
        in("{'MsgId':'TransitToRoomReply','Error':3}");
        assertEquals(1, client.getCurrentRoom().getId());
        in("{'MsgId':'TransitToRoomReply','Error':0}");
        assertEquals(2, client.getCurrentRoom().getId());
        // A failed add-room reply, an unknown MsgId and a frame with neither MsgId nor SignalId
        // all leave rooms and lines as they were.
        in("{'MsgId':'AddNewRoomReply','Error':1}");
        in("{'MsgId':'Unknown'}");
        in("{'Other':1}");
        assertEquals(2, client.getRooms().size());
        assertEquals(2, client.getMessages().size());
    }

    @Test
    public void signalBranches() throws Exception {
        enter();
        // Lines for room 2 make Trade current.
        in("{'SignalId':'ChatLinesIndication','RoomId':2,'LastLines':[" + line(1, 2, 100) + "," + line(2, 3, 100) + "]}");
        assertEquals("Trade", client.getCurrentRoom().getName());
        in("{'SignalId':'NewMessageIndication','Line':" + line(3, 2, 300) + "}");
        // A pushed line is appended after the two listed ones, so it sits at index 2.
        assertEquals(3, ((ChatMessage) client.getMessages().get(2)).getLine());
        // Each player list replaces the previous one rather than adding to it: two players, then
        // only HegaId 4, which is also the map key.
        in("{'SignalId':'VisitorListIndication','Player':[{'HegaId':2,'Name':'b'},{'HegaId':3,'Name':'a'}]}");
        assertEquals(2, client.getPlayers().size());
        in("{'SignalId':'OnlineListIndication','Player':[{'HegaId':4,'Name':'c'}]}");
        assertEquals(1, client.getPlayers().size());
        assertNotNull(client.getPlayers().get(4));
        // last-seen info: unknown rooms are skipped, a new room list keeps the known rooms' info
        in("{'SignalId':'LastLinesSeenIndication','LastSeen':[{'RoomId':1,'Missed':4},{'RoomId':7,'Missed':1}]}");
        // Room 7 is unknown and skipped; room 1 takes Missed 4.
        assertEquals(4, roomOf(1).getLastSeenInfo().getMissed());
        in("{'SignalId':'RoomListIndication','Rooms':[" + room(1, "Lobby") + "," + room(3, "New") + "]}");
        assertEquals(4, roomOf(1).getLastSeenInfo().getMissed());
        // Room 3 is new in the list and has no last-seen info yet. Room 2 is missing from the new
        // list and is dropped.
        assertNull(roomOf(3).getLastSeenInfo());
        assertNull(roomOf(2));
        // line visibility changes only lines of the current room
        in("{'SignalId':'SetLineVisibilityIndication','Room':1,'Line':2,'InVisible':true}");
        assertFalse(((ChatMessage) client.getMessages().get(1)).isInvisible());
        in("{'SignalId':'SetLineVisibilityIndication','Room':2,'Line':2,'InVisible':true}");
        assertTrue(((ChatMessage) client.getMessages().get(1)).isInvisible());
        // The request carries the current room's id 2 and the flag, sent as InVisible false.
        client.setLineVisibility(2, false);
        JSONObject req = new JSONObject(sent.get(0));
        assertEquals("SetLineVisibilityReq", req.getString("MsgId"));
        assertEquals(2, req.getInt("Room"));
        assertFalse(req.getBoolean("InVisible"));
    }

    @Test
    public void lineMadeVisibleIsSentAsNotInvisible() throws Exception {
        SetLineVisibilityReq req = new SetLineVisibilityReq();
        req.setVisible(true);
        // The wire field is the inverse of the setter: visible true is sent as InVisible false.
        assertFalse(new JSONObject(GsonProvider.getInstance().getGson().toJson(req)).getBoolean("InVisible"));
    }

    @Test
    public void lineVisibilityWithoutRoomIsIgnored() {
        in("{'SignalId':'SetLineVisibilityIndication','Room':1,'Line':2,'InVisible':true}");
        // With no room entered, the indication is dropped without throwing.
        assertNull(client.getCurrentRoom());
    }

    @Test
    public void linesArrivingWhileTheListIsReadDoNotBreakTheReader() throws Exception {
        enter();
        // A second thread pushes 2000 lines through the listener while this thread iterates the
        // message list again and again. A concurrent-modification error in the loop fails the
        // test.
        Thread pushes = new Thread(() -> {
            for (int i = 0; i < 2000; i++) {
                in("{'SignalId':'NewMessageIndication','Line':" + line(i, 2, 100) + "}");
            }
        });
        pushes.start();
        while (pushes.isAlive()) {
            for (Object m : client.getMessages()) {
                assertNotNull(m);
            }
        }
        // join ensures every push is done before the final count.
        pushes.join();
        assertEquals(2000, client.getMessages().size());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Test
    public void roomRowsMarkTheOpenRoomAndHideAReadBadge() {
        // The adapter reads the chat handler from the application, so the client is registered
        // there first.
        HegaApplication app = (HegaApplication) RuntimeEnvironment.getApplication();
        app.setChatHandler(client);
        enter();
        // An empty line list for room 2 makes it current without adding lines.
        in("{'SignalId':'ChatLinesIndication','RoomId':2,'LastLines':[]}");
        in("{'SignalId':'LastLinesSeenIndication','LastSeen':[{'RoomId':1,'Missed':3}]}");
        RecyclerView.Adapter adapter = new ChatRoomAdapter(app, List.of(roomOf(1), roomOf(2)));
        RecyclerView.ViewHolder[] rows = new RecyclerView.ViewHolder[2];
        for (int i = 0; i < 2; i++) {
            rows[i] = adapter.onCreateViewHolder(new FrameLayout(app), 0);
            adapter.onBindViewHolder(rows[i], i);
        }
        // Row 0, Lobby, which is not open, gets the plain background, and row 1, the open Trade,
        // gets the selected one. Each is identified by the resource its drawable was created from.
        assertEquals(R.drawable.bg_drawer_list_item, shadowOf(rows[0].itemView.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_drawer_list_item_selected, shadowOf(rows[1].itemView.getBackground()).getCreatedFromResId());
        // a row not (yet) on screen, bound again once its lines are read, hides its badge
        View badge = rows[0].itemView.findViewById(R.id.badgeTextView);
        // Missed 3 shows the badge.
        assertEquals(View.VISIBLE, badge.getVisibility());
        in("{'SignalId':'LastLinesSeenIndication','LastSeen':[{'RoomId':1,'Missed':0}]}");
        // Rebinding reads Missed 0 and hides the badge.
        adapter.onBindViewHolder(rows[0], 0);
        assertEquals(View.GONE, badge.getVisibility());
        // with no chat, a room's button does nothing
        app.setChatHandler(null);
        rows[0].itemView.findViewById(R.id.drawerItemIbMenu).performClick();
    }

    /**
     * Local-time epoch seconds for the given day and hour. set() leaves the current milliseconds
     * in place, and the division by 1000 drops them.
     */
    private static long at(int day, int hour) {
        Calendar cal = Calendar.getInstance();
        cal.set(2026, Calendar.MARCH, day, hour, 0, 0);
        return cal.getTimeInMillis() / 1000L;
    }

    /**
     * Room 1 gets four lines: sender 5 at 12:00 and 13:00 on day 10, and sender 7 at 9:00 and
     * 10:00 on day 11. The missed count follows. The fragment gets the client and a copy of the
     * messages by reflection, and insertDateSeparators rewrites that copy, which is returned.
     */
    private List<ChatMessage> build(int missed) throws Exception {
        enter();
        in("{'SignalId':'ChatLinesIndication','RoomId':1,'LastLines':[" + line(1, 5, at(10, 12)) + "," + line(2, 5, at(10, 13))
                + "," + line(3, 7, at(11, 9)) + "," + line(4, 7, at(11, 10)) + "]}");
        in("{'SignalId':'LastLinesSeenIndication','LastSeen':[{'RoomId':1,'Missed':" + missed + "}]}");
        ChatMessagesFragment fragment = new ChatMessagesFragment();
        List<ChatMessage> list = new ArrayList<>(client.getMessages());
        set(fragment, "chatHandler", client);
        set(fragment, "visibleMessages", list);
        fragment.insertDateSeparators();
        return list;
    }

    /**
     * Encodes each entry as a code: D for a date separator, N for the new-lines marker, M for a
     * line that shows its sender and m for one that does not. Line entries add their line number,
     * e.g. D M1 m2.
     */
    private static String shape(List<ChatMessage> list) {
        StringBuilder s = new StringBuilder();
        for (ChatMessage m : list) {
            s.append(m.isSeparateDate() ? "D" : m.isSeparateInfo() ? "N" : (m.isSeparateIt() ? "M" : "m") + m.getLine()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void messageListBuilding() throws Exception {
        List<ChatMessage> list = build(1);
        // a date separator per new day, the marker above the last missed line, a sender's run shows
        // the name once (the marker and separators break a run)
        assertEquals("D M1 m2 D M3 N M4", shape(list));
        // The marker's text carries the missed count, 1.
        assertEquals("1 neue Nachricht(en)", list.get(5).getText());
        assertEquals(String.valueOf(at(11, 9)), list.get(3).getTime());
        assertEquals("D M1 m2 D M3 m4", shape(build(5)));
        assertEquals("D M1 m2 D M3 m4", shape(build(0)));
    }
}
