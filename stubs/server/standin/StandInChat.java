/*
 * Stand-in for the game's chat server (wss://localhost:8443/chat?SessionId=..., subprotocol
 * GalaChat), part of StandInServer: users known by their login's session id, rooms and lines in
 * memory, the JSON keys of the app's model classes (de.garritra.android.model.chat).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.protocols.Protocol;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

final class StandInChat extends WebSocketServer {
    /** Everyone enters the chat here; it cannot be deleted. */
    static final int LOBBY = 1;

    record Room(int id, String name, boolean priv, boolean persistent, int owner, List<JsonObject> lines) {
    }

    /** A connection's user; room is null until EnterChatReq and after leaving. */
    static final class Visitor {
        StandInServer.Account account;
        Room room;

        boolean admin() {
            return account.rank >= 3;
        }
    }

    final Map<Integer, Room> rooms = new TreeMap<>();
    /** uid -> room id -> last line seen. */
    final Map<Integer, Map<Integer, Integer>> lastSeen = new HashMap<>();
    int nextRoomId = LOBBY;
    /** Counted down once the port is bound (or binding failed). */
    final CountDownLatch started = new CountDownLatch(1);

    StandInChat(InetSocketAddress address, SSLContext ssl) {
        super(address, List.of(new Draft_6455(Collections.emptyList(), List.of(new Protocol("GalaChat")))));
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        setReuseAddr(true);
        setDaemon(true);
        long now = System.currentTimeMillis() / 1000;
        StandInServer.Galaxy g1 = StandInServer.GALAXIES.get("g1");
        addLine(addRoom("Lobby", false, true, 0), g1.find("admin", null), "Welcome to the chat of " + g1.name() + "!", now - 86400);
        addLine(addRoom("Trade", false, true, 0), g1.find("mirra", null), "Metal for crystal, anyone?", now - 7200);
    }

    Room addRoom(String name, boolean priv, boolean persistent, int owner) {
        Room room = new Room(nextRoomId++, name, priv, persistent, owner, new ArrayList<>());
        rooms.put(room.id(), room);
        return room;
    }

    static JsonObject addLine(Room room, StandInServer.Account a, String text, long time) {
        JsonObject line = player(a);
        line.addProperty("Line", room.lines().size() + 1);
        line.addProperty("ChatBann", false);
        line.addProperty("Text", text);
        line.addProperty("Time", String.valueOf(time));
        line.addProperty("Invisible", false);
        line.addProperty("Whom", 0);
        room.lines().add(line);
        return line;
    }

    static JsonObject player(StandInServer.Account a) {
        JsonObject p = new JsonObject();
        p.addProperty("HegaId", a.uid);
        p.addProperty("PlayerId", a.uid);
        p.addProperty("Name", a.name);
        p.addProperty("Faction", a.faction);
        p.addProperty("Admin", a.rank >= 3);
        return p;
    }

    static JsonObject message(String key, String id) {
        JsonObject o = new JsonObject();
        o.addProperty(key, id);
        return o;
    }

    static StandInServer.Account account(String resource) {
        URI uri = URI.create(resource);
        String sid = StandInServer.params(uri.getRawQuery(), "&").get("SessionId");
        synchronized (StandInServer.LOCK) {
            return "/chat".equals(uri.getPath()) ? StandInServer.SESSIONS.get(sid) : null;
        }
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
            ClientHandshake request) throws InvalidDataException {
        ServerHandshakeBuilder builder = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        if (account(request.getResourceDescriptor()) == null) {
            throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "Unknown session");
        }
        return builder;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Visitor v = new Visitor();
        v.account = account(handshake.getResourceDescriptor());
        conn.setAttachment(v);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (StandInServer.LOCK) {
            leave(conn.getAttachment());
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("Stand-in chat: " + ex);
        started.countDown();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        synchronized (StandInServer.LOCK) {
            Visitor v = conn.getAttachment();
            String id = "?";
            try {
                JsonObject m = JsonParser.parseString(text).getAsJsonObject();
                id = m.get("MsgId").getAsString();
                if (v.room == null && !id.equals("EnterChatReq")) {
                    send(conn, error(id, 2));
                    return;
                }
                switch (id) {
                    case "EnterChatReq": enter(conn, v); break;
                    case "NewMessageReq": newMessage(conn, v, m.get("Text").getAsString().trim()); break;
                    case "TransitToRoomReq": transit(conn, v, m.get("ToRoomId").getAsInt()); break;
                    case "AddNewRoomReq":
                        addNewRoom(conn, v, m.get("Name").getAsString().trim(), m.get("Private").getAsBoolean(),
                                m.get("Persistent").getAsBoolean());
                        break;
                    case "DeleteRoomReq": deleteRoom(conn, v, m.get("RoomId").getAsInt()); break;
                    case "SetLineVisibilityReq":
                        setLineVisibility(conn, v, m.get("Room").getAsInt(), m.get("Line").getAsInt(),
                                m.get("InVisible").getAsBoolean());
                        break;
                    case "LeaveChatReq":
                        leave(v);
                        conn.close(CloseFrame.NORMAL, "Left the chat");
                        break;
                    default: send(conn, error(id, 1));
                }
            } catch (RuntimeException e) { // not JSON, or a key missing
                send(conn, error(id, 1));
            }
        }
    }

    /** Answers a refused request that has no reply of its own. */
    static JsonObject error(String request, int code) {
        JsonObject o = message("MsgId", "ErrorReply");
        o.addProperty("Request", request);
        o.addProperty("Error", code);
        return o;
    }

    static void send(WebSocket conn, JsonObject o) {
        if (conn.isOpen()) {
            conn.send(o.toString());
        }
    }

    /** Connections of users in the chat, in the given room where room is not null. */
    List<WebSocket> inChat(Room room) {
        List<WebSocket> list = new ArrayList<>();
        for (WebSocket c : getConnections()) {
            Visitor v = c.getAttachment();
            if (v != null && v.room != null && (room == null || v.room == room)) {
                list.add(c);
            }
        }
        return list;
    }

    JsonArray players(Room room) {
        Map<Integer, JsonObject> players = new LinkedHashMap<>();
        for (WebSocket c : inChat(room)) {
            StandInServer.Account a = c.<Visitor>getAttachment().account;
            players.put(a.uid, player(a));
        }
        JsonArray array = new JsonArray();
        players.values().forEach(array::add);
        return array;
    }

    static boolean visible(Visitor v, Room room) {
        return !room.priv() || room.owner() == v.account.uid || v.admin();
    }

    JsonArray roomsFor(Visitor v) {
        JsonArray array = new JsonArray();
        for (Room room : rooms.values()) {
            if (visible(v, room)) {
                JsonObject o = new JsonObject();
                o.addProperty("RoomId", room.id());
                o.addProperty("Name", room.name());
                o.addProperty("Private", room.priv());
                o.addProperty("Persistent", room.persistent());
                o.addProperty("Deleted", false);
                o.addProperty("Inactive", false);
                array.add(o);
            }
        }
        return array;
    }

    void sendLines(WebSocket conn, Room room) {
        JsonObject o = message("SignalId", "ChatLinesIndication");
        o.addProperty("RoomId", room.id());
        o.addProperty("RoomName", room.name());
        JsonArray lines = new JsonArray();
        room.lines().forEach(lines::add);
        o.add("LastLines", lines);
        send(conn, o);
    }

    /** Sends the user the last line seen and the lines missed of each room, then marks the current room seen. */
    void sendLastSeen(WebSocket conn, Visitor v) {
        Map<Integer, Integer> seen = lastSeen.computeIfAbsent(v.account.uid, k -> new HashMap<>());
        JsonArray array = new JsonArray();
        for (Room room : rooms.values()) {
            if (visible(v, room)) {
                int last = seen.getOrDefault(room.id(), 0);
                JsonObject o = new JsonObject();
                o.addProperty("RoomId", room.id());
                o.addProperty("LastLine", last);
                o.addProperty("Missed", room.lines().size() - last);
                array.add(o);
            }
        }
        JsonObject o = message("SignalId", "LastLinesSeenIndication");
        o.add("LastSeen", array);
        send(conn, o);
        seen.put(v.room.id(), v.room.lines().size());
    }

    void sendVisitors(Room room) {
        JsonObject o = message("SignalId", "VisitorListIndication");
        o.addProperty("RoomId", room.id());
        o.add("Player", players(room));
        inChat(room).forEach(c -> send(c, o));
    }

    void sendOnlineList() {
        JsonObject o = message("SignalId", "OnlineListIndication");
        o.add("Player", players(null));
        inChat(null).forEach(c -> send(c, o));
    }

    void sendRoomList() {
        for (WebSocket c : inChat(null)) {
            JsonObject o = message("SignalId", "RoomListIndication");
            o.add("Rooms", roomsFor(c.getAttachment()));
            send(c, o);
        }
    }

    void enter(WebSocket conn, Visitor v) {
        v.room = rooms.get(LOBBY);
        JsonObject me = player(v.account);
        me.addProperty("ChatBann", false);
        JsonObject reply = message("MsgId", "EnterChatReply");
        reply.add("Me", me);
        reply.add("Rooms", roomsFor(v));
        reply.addProperty("ClientsConnected", players(null).size());
        send(conn, reply);
        sendLines(conn, v.room);
        sendVisitors(v.room);
        sendLastSeen(conn, v);
        sendOnlineList();
    }

    void newMessage(WebSocket conn, Visitor v, String text) {
        if (text.isEmpty()) {
            send(conn, error("NewMessageReq", 3));
            return;
        }
        Room room = v.room;
        JsonObject line = addLine(room, v.account, text, System.currentTimeMillis() / 1000);
        JsonObject reply = message("MsgId", "NewMessageReply");
        reply.addProperty("Error", 0);
        reply.add("Line", line);
        reply.addProperty("RoomId", room.id());
        reply.addProperty("RoomName", room.name());
        send(conn, reply);
        JsonObject indication = message("SignalId", "NewMessageIndication");
        indication.add("Line", line);
        indication.addProperty("RoomId", room.id());
        indication.addProperty("RoomName", room.name());
        for (WebSocket c : inChat(null)) {
            Visitor other = c.getAttachment();
            if (other.room == room) {
                if (c != conn) {
                    send(c, indication);
                }
                lastSeen.computeIfAbsent(other.account.uid, k -> new HashMap<>()).put(room.id(), room.lines().size());
            } else if (visible(other, room)) {
                sendLastSeen(c, other); // the other room's line counts as missed
            }
        }
    }

    void transit(WebSocket conn, Visitor v, int roomId) {
        Room to = rooms.get(roomId);
        JsonObject reply = message("MsgId", "TransitToRoomReply");
        if (to == null || !visible(v, to)) {
            reply.addProperty("Error", 1);
            send(conn, reply);
            return;
        }
        Room from = v.room;
        v.room = to;
        reply.addProperty("Error", 0);
        reply.add("Player", players(to));
        reply.add("RoomList", roomsFor(v));
        send(conn, reply);
        sendLines(conn, to);
        sendLastSeen(conn, v);
        sendVisitors(from);
        sendVisitors(to);
        dropIfEmpty(from);
    }

    /** A room that is not persistent goes when its last visitor leaves. */
    void dropIfEmpty(Room room) {
        if (!room.persistent() && inChat(room).isEmpty() && rooms.remove(room.id()) != null) {
            sendRoomList();
        }
    }

    void addNewRoom(WebSocket conn, Visitor v, String name, boolean priv, boolean persistent) {
        int error = 0;
        for (Room room : rooms.values()) {
            error = room.name().equalsIgnoreCase(name) ? 2 : error;
        }
        error = name.isEmpty() ? 1 : persistent && !v.admin() ? 3 : error;
        if (error == 0) {
            addRoom(name, priv, persistent, v.account.uid);
        }
        JsonObject reply = message("MsgId", "AddNewRoomReply");
        reply.addProperty("Error", error);
        send(conn, reply);
        if (error == 0) {
            sendRoomList();
        }
    }

    void deleteRoom(WebSocket conn, Visitor v, int roomId) {
        Room room = rooms.get(roomId);
        int error = !v.admin() ? 3 : room == null || roomId == LOBBY ? 1 : 0;
        JsonObject reply = message("MsgId", "DeleteRoomReply");
        reply.addProperty("Error", error);
        send(conn, reply);
        if (error != 0) {
            return;
        }
        List<WebSocket> visitors = inChat(room);
        rooms.remove(roomId);
        sendRoomList();
        Room lobby = rooms.get(LOBBY);
        for (WebSocket c : visitors) {
            Visitor moved = c.getAttachment();
            moved.room = lobby;
            sendLines(c, lobby);
            sendLastSeen(c, moved);
        }
        if (!visitors.isEmpty()) {
            sendVisitors(lobby);
        }
    }

    void setLineVisibility(WebSocket conn, Visitor v, int roomId, int line, boolean invisible) {
        Room room = rooms.get(roomId);
        if (v.account.rank <= 0 || room == null || line < 1 || line > room.lines().size()) {
            send(conn, error("SetLineVisibilityReq", v.account.rank <= 0 ? 3 : 1));
            return;
        }
        room.lines().get(line - 1).addProperty("Invisible", invisible);
        JsonObject o = message("SignalId", "SetLineVisibilityIndication");
        o.addProperty("Room", room.id());
        o.addProperty("Line", line);
        o.addProperty("InVisible", invisible);
        inChat(room).forEach(c -> send(c, o));
    }

    void leave(Visitor v) {
        if (v == null || v.room == null) {
            return;
        }
        Room from = v.room;
        v.room = null;
        sendVisitors(from);
        dropIfEmpty(from);
        sendOnlineList();
    }
}
