/*
 * Keeps one chat session over an OkHttp WebSocket and mirrors the server's chat state for the UI.
 * The constructor stores host, port and session id from ChatConfig and connects only when the
 * config marks chat active; once the socket opens, the listener sends EnterChatReq. Each incoming
 * JSON text frame is routed by its MsgId or SignalId field and updates the shared fields me,
 * rooms, players, messages and currentRoom. It then broadcasts an intent through the attached
 * GameActivity so the screens reload. Outgoing requests are Gson-serialized and sent on the same
 * socket, and changeRoom parks the target in pendingRoom until a successful TransitToRoomReply
 * promotes it.
 */
package app.ui;

import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import okio.ByteString;

import com.google.gson.Gson;

import de.garritra.android.model.chat.ChatConfig;
import de.garritra.android.model.chat.ChatLastSeenInfo;
import de.garritra.android.model.chat.ChatMe;
import de.garritra.android.model.chat.ChatMessage;
import de.garritra.android.model.chat.ChatMessageOut;
import de.garritra.android.model.chat.ChatPlayerInfo;
import de.garritra.android.model.chat.ChatRoomInfo;
import de.garritra.android.model.chat.message.AddNewRoomReply;
import de.garritra.android.model.chat.message.AddNewRoomReq;
import de.garritra.android.model.chat.message.ChatLinesIndication;
import de.garritra.android.model.chat.message.DeleteRoomReq;
import de.garritra.android.model.chat.message.EnterChatReply;
import de.garritra.android.model.chat.message.LastLinesSeenIndication;
import de.garritra.android.model.chat.message.NewMessageIndication;
import de.garritra.android.model.chat.message.NewMessageReply;
import de.garritra.android.model.chat.message.OnlineListIndication;
import de.garritra.android.model.chat.message.RoomListIndication;
import de.garritra.android.model.chat.message.SetLineVisibilityIndication;
import de.garritra.android.model.chat.message.SetLineVisibilityReq;
import de.garritra.android.model.chat.message.TransitToRoomReply;
import de.garritra.android.model.chat.message.TransitToRoomReq;
import de.garritra.android.model.chat.message.VisitorListIndication;
import de.garritra.android.view.activity.GameActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class ChatClient {
    private static final String TAG = "b";
    private GameActivity activity;
    /**
     * Set true in onOpen and false on closing, failure or disconnect; isConnected also checks that
     * the socket and client exist.
     */
    private boolean connected = false;
    /**
     * Room whose lines are in messages; set by a successful room change or by ChatLinesIndication,
     * and null until one of those arrives.
     */
    private ChatRoomInfo currentRoom;
    private WebSocket webSocket;
    private Gson gson;
    private String host;
    /**
     * Own chat identity taken from EnterChatReply; createRoom refuses to send while it is null.
     */
    private ChatMe me;
    /**
     * Lines of the current room, a CopyOnWriteArrayList once constructed; ChatLinesIndication
     * replaces its contents, and new-message replies and indications append to it.
     */
    private List messages;
    private int port;
    /**
     * Room looked up by id when changeRoom sends its request; it becomes currentRoom only when the
     * server answers with error 0.
     */
    private ChatRoomInfo pendingRoom;
    /**
     * Visitors or online players keyed by getHegaId, rebuilt wholesale from each list indication.
     */
    private SparseArray players;
    /**
     * Known rooms keyed by room id; rebuilt from EnterChatReply and RoomListIndication, with
     * per-room last-seen info carried across room list rebuilds.
     */
    private SparseArray rooms;
    private String sessionId;
    private OkHttpClient socketClient;

    /**
     * Callbacks run on the socket library's threads, so state changes here race with readers on
     * the UI thread; the message list is a copy-on-write list, which readers can iterate safely.
     */
    private final class ChatSocketListener extends WebSocketListener {

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            ChatClient.this.connected = false;
            // Answers the server's close frame with normal closure code 1000 so the closing
            // handshake completes.
            webSocket.close(1000, null);
            Log.i(ChatClient.TAG, "Closing graceful : " + code + " / " + reason);
        }

        @Override
        public void onFailure(WebSocket websocket, Throwable throwable, Response response) {
            // Only clears the flag and logs; nothing here reopens the socket, which takes a call
            // to reconnect.
            ChatClient.this.connected = false;
            Log.e(ChatClient.TAG, "Error : " + throwable.getMessage());
        }

        @Override
        public void onMessage(WebSocket websocket, ByteString websocketbytes) {
            // Binary frames are only logged as hex; every handled message arrives as a text frame.
            Log.i(ChatClient.TAG, "Receiving bytes : " + websocketbytes.hex());
        }

        @Override
        public void onMessage(WebSocket webSocket, String json) {
            // Each frame is read twice: once with org.json to find the routing id, then in full
            // with Gson into the matching message class. Ids not listed below are ignored. Any
            // exception, from bad JSON to a missing field, is caught at the end, so one bad frame
            // leaves the listener running.
            try {
                Gson gson = GsonProvider.getInstance().getGson();
                JSONObject object = new JSONObject(json);
                // Shared index for the two while loops below; only one branch runs per frame, so
                // it always starts at 0.
                int i = 0;
                // Replies carry MsgId and server-initiated signals carry SignalId; a frame with
                // both is handled as a reply.
                if (object.has("MsgId")) {
                    String msgId = object.getString("MsgId");
                    if (msgId.equalsIgnoreCase("EnterChatReply")) {
                        EnterChatReply reply = gson.fromJson(json, EnterChatReply.class);
                        Log.i(ChatClient.TAG, "Received: Enter Chat Reply");
                        ChatClient.this.me = reply.getMe();
                        // Clearing first drops rooms missing from the reply; append still keeps
                        // keys sorted when ids arrive out of order.
                        ChatClient.this.rooms.clear();
                        ChatRoomInfo[] chatRoomInfos = reply.getRooms();
                        int length = chatRoomInfos.length;
                        while (i < length) {
                            ChatRoomInfo info = chatRoomInfos[i];
                            ChatClient.this.rooms.append(info.getId(), info);
                            i++;
                        }
                        if (ChatClient.this.activity != null) {
                            // Receivers in the activity must listen for these exact action
                            // strings; with no activity attached, the state still updates but
                            // nothing is notified.
                            ChatClient.this.activity.sendBroadcast(new Intent("updatechatrooms"));
                        }
                    } else if (msgId.equalsIgnoreCase("NewMessageReply")) {
                        NewMessageReply reply = gson.fromJson(json, NewMessageReply.class);
                        Log.i(ChatClient.TAG, "Received: New Message Reply");
                        // The own line comes back in the reply and is appended here, the same way
                        // lines from others arrive in NewMessageIndication.
                        ChatClient.this.messages.add(reply.getLine());
                        if (ChatClient.this.activity != null) {
                            ChatClient.this.activity.sendBroadcast(new Intent("updatechatmsgs"));
                        }
                    } else if (msgId.equalsIgnoreCase("TransitToRoomReply")) {
                        TransitToRoomReply reply = gson.fromJson(json, TransitToRoomReply.class);
                        Log.i(ChatClient.TAG, "Received: Transit to Room reply");
                        if (reply.getError() == 0) {
                            Log.i(ChatClient.TAG, "Changing Room successful");
                            // pendingRoom is null if the requested id was not in rooms when
                            // changeRoom ran, which leaves currentRoom null as well.
                            ChatClient.this.currentRoom = ChatClient.this.pendingRoom;
                            if (ChatClient.this.activity != null) {
                                ChatClient.this.activity.sendBroadcast(new Intent("switchtochatmsgs"));
                            }
                        } else {
                            Log.e(ChatClient.TAG, "Error changing Room: " + reply.getError());
                        }
                    } else if (msgId.equalsIgnoreCase("AddNewRoomReply")) {
                        AddNewRoomReply reply = gson.fromJson(json, AddNewRoomReply.class);
                        Log.i(ChatClient.TAG, "Received: Add new Room reply");
                        // On success nothing changes locally; only an error code is logged.
                        if (reply.getError() != 0) {
                            Log.e(ChatClient.TAG, "Error creating Room: " + reply.getError());
                        }
                    }
                } else if (object.has("SignalId")) {
                    String signalId = object.getString("SignalId");
                    if (signalId.equalsIgnoreCase("NewMessageIndication")) {
                        NewMessageIndication indication = gson.fromJson(json, NewMessageIndication.class);
                        Log.i(ChatClient.TAG, "Received: New message indication");
                        ChatClient.this.messages.add(indication.getLine());
                        if (ChatClient.this.activity != null) {
                            ChatClient.this.activity.sendBroadcast(new Intent("updatechatmsgs"));
                        }
                    } else if (signalId.equalsIgnoreCase("ChatLinesIndication")) {
                        ChatLinesIndication indication = gson.fromJson(json, ChatLinesIndication.class);
                        Log.i(ChatClient.TAG, "Received: Chatlines indication");
                        // currentRoom follows the room the lines belong to and is null if that id
                        // is not yet in rooms. Clear and addAll are each atomic on the
                        // copy-on-write list but not together, so a reader in between sees an
                        // empty list.
                        ChatClient.this.currentRoom = (ChatRoomInfo) ChatClient.this.rooms.get(indication.getRoomId());
                        ChatClient.this.messages.clear();
                        ChatClient.this.messages.addAll(indication.getLastLines());
                        if (ChatClient.this.activity != null) {
                            ChatClient.this.activity.sendBroadcast(new Intent("updatechatmsgs"));
                        }
                    } else if (signalId.equalsIgnoreCase("VisitorListIndication")) {
                        VisitorListIndication indication = gson.fromJson(json, VisitorListIndication.class);
                        Log.i(ChatClient.TAG, "Received: Visitorlist indication");
                        ChatClient.this.players.clear();
                        // A repeated hegaId replaces the earlier entry, so the last one in the
                        // list wins.
                        for (ChatPlayerInfo player : indication.getPlayer()) {
                            ChatClient.this.players.append(player.getHegaId(), player);
                        }
                        if (ChatClient.this.activity != null) {
                            ChatClient.this.activity.sendBroadcast(new Intent("updatechatplayers"));
                        }
                    } else if (signalId.equalsIgnoreCase("OnlineListIndication")) {
                        OnlineListIndication indication = gson.fromJson(json, OnlineListIndication.class);
                        Log.i(ChatClient.TAG, "Received: Onlinelist indication");
                        // Online and visitor lists share the players map, so whichever indication
                        // arrived last decides what it holds.
                        ChatClient.this.players.clear();
                        for (ChatPlayerInfo player : indication.getPlayer()) {
                            ChatClient.this.players.append(player.getHegaId(), player);
                        }
                        if (ChatClient.this.activity != null) {
                            ChatClient.this.activity.sendBroadcast(new Intent("updatechatplayers"));
                        }
                    } else if (signalId.equalsIgnoreCase("RoomListIndication")) {
                        RoomListIndication indication = gson.fromJson(json, RoomListIndication.class);
                        Log.i(ChatClient.TAG, "Received: Roomlist indication");
                        // Keep the last-seen info of the known rooms for the new room list
                        SparseArray lastSeenInfos = new SparseArray();
                        for (int j = 0; j < ChatClient.this.rooms.size(); j++) {
                            // Snapshot taken before the clear below, because clearing drops the
                            // old ChatRoomInfo objects and their last-seen info.
                            lastSeenInfos.put(ChatClient.this.rooms.keyAt(j), ((ChatRoomInfo) ChatClient.this.rooms.valueAt(j)).getLastSeenInfo());
                        }
                        ChatClient.this.rooms.clear();
                        ChatRoomInfo[] chatRoomInfos = indication.getRooms();
                        int length = chatRoomInfos.length;
                        while (i < length) {
                            ChatRoomInfo info = chatRoomInfos[i];
                            // Rooms new to the list get null, because get returns null for a
                            // missing key. Example: old rooms {3 with info A} and new list [3, 7]
                            // give room 3 info A and room 7 null.
                            info.setLastSeenInfo((ChatLastSeenInfo) lastSeenInfos.get(info.getId()));
                            ChatClient.this.rooms.append(info.getId(), info);
                            i++;
                        }
                        if (ChatClient.this.activity != null) {
                            ChatClient.this.activity.sendBroadcast(new Intent("updatechatrooms"));
                        }
                    } else if (signalId.equalsIgnoreCase("LastLinesSeenIndication")) {
                        LastLinesSeenIndication indication = gson.fromJson(json, LastLinesSeenIndication.class);
                        Log.i(ChatClient.TAG, "Received: last lines seen indication");
                        ChatLastSeenInfo[] chatLastSeenInfos = indication.getLastSeen();
                        for (ChatLastSeenInfo lastSeen : chatLastSeenInfos) {
                            // Entries for room ids not present in rooms are skipped.
                            ChatRoomInfo room = (ChatRoomInfo) ChatClient.this.rooms.get(lastSeen.getRoomid());
                            if (room != null) {
                                room.setLastSeenInfo(lastSeen);
                            }
                        }
                        if (ChatClient.this.activity != null) {
                            // Both views refresh because last-seen info feeds the room list and
                            // the message view.
                            ChatClient.this.activity.sendBroadcast(new Intent("updatechatrooms"));
                            ChatClient.this.activity.sendBroadcast(new Intent("updatechatmsgs"));
                        }
                    } else if (signalId.equalsIgnoreCase("SetLineVisibilityIndication")) {
                        SetLineVisibilityIndication indication = gson.fromJson(json, SetLineVisibilityIndication.class);
                        Log.i(ChatClient.TAG, "Received: set line visibility indication");
                        // Requires currentRoom to be set; if it is null the call throws and the
                        // outer catch logs it. Lines for another room are ignored, since messages
                        // only holds the current room's lines.
                        if (ChatClient.this.currentRoom.getId() == indication.getRoom()) {
                            // Changes the ChatMessage in place and stops at the first matching
                            // line number; the copy-on-write list shares element objects, so
                            // readers see the new flag.
                            for (ChatMessage message : (List<ChatMessage>) ChatClient.this.messages) {
                                if (message.getLine() == indication.getLine()) {
                                    message.setInvisible(indication.isInvisible());
                                    break;
                                }
                            }
                            if (ChatClient.this.activity != null) {
                                ChatClient.this.activity.sendBroadcast(new Intent("updatechatmsgs"));
                                // Returning here skips the not-in-current-room log below.
                                return;
                            }
                            return;
                        }
                        Log.i(ChatClient.TAG, "Message is not in current room. No update needed.");
                    }
                }
            } catch (Exception e) {
                Log.e(ChatClient.TAG, "Error handle incoming message: " + e.getLocalizedMessage(), e);
            }
        }

        @Override
        public void onOpen(WebSocket websocket, Response response) {
            // Marks the session live, then sends EnterChatReq, which carries only its message id;
            // the EnterChatReply that answers it fills me and rooms.
            ChatClient.this.connected = true;
            ChatMessageOut messageOut = new ChatMessageOut();
            messageOut.setMsgId("EnterChatReq");
            String json = GsonProvider.getInstance().getGson().toJson(messageOut);
            Log.i(ChatClient.TAG, "Sending enter Chat Signal");
            websocket.send(json);
        }

    }


    public ChatClient(String sessionId, ChatConfig chatConfig) {
        // Without a config the constructor returns before messages, players and rooms are created,
        // so those stay null and no socket is opened.
        if (chatConfig == null) {
            Log.e(TAG, "Warning: No ChatConfig set. Chat will be offline.");
            return;
        }
        this.host = chatConfig.getHost();
        this.port = chatConfig.getPort();
        this.sessionId = sessionId;
        this.messages = new CopyOnWriteArrayList();
        this.players = new SparseArray();
        this.rooms = new SparseArray();
        this.gson = GsonProvider.getInstance().getGson();
        this.connected = false;
        // Any non-zero value counts as active; otherwise the fields are ready but connect is never
        // called.
        if (chatConfig.isActive().intValue() != 0) {
            Log.i(TAG, "Initiate chat connection...");
            connect();
            return;
        }
        Log.e(TAG, "Chat will not be connected by game settings.");
    }

    private void connect() {
        try {
            // The URI is parsed to reject a malformed host and for the log line, which uses only
            // scheme, authority and path, so the session id in the query stays out of the log.
            URI uri = new URI("wss://" + this.host + ":" + this.port + "/chat?SessionId=" + this.sessionId);
            Log.i(TAG, "Start Websocket Connection to: " + uri.getScheme() + "://" + uri.getRawAuthority() + uri.getRawPath());
            this.socketClient = new OkHttpClient();
            // newWebSocket returns at once and connects in the background, reporting to a fresh
            // ChatSocketListener; the header asks for the GalaChat subprotocol.
            this.webSocket = this.socketClient.newWebSocket(new Request.Builder().url("wss://" + this.host + ":" + this.port + "/chat?SessionId=" + this.sessionId).addHeader("Sec-WebSocket-Protocol", "GalaChat").build(), new ChatSocketListener());
            // The client serves this one socket only
            socketClient.dispatcher().executorService().shutdown();
        } catch (URISyntaxException e) {
            Log.e(TAG, "Error parsing Chat Server URI " + e.getLocalizedMessage(), e);
        }
    }

    /**
     * Acts only when a socket exists. With leaveChat it queues LeaveChatReq ahead of the close
     * frame, so the server receives the leave first. Rooms, players, messages and currentRoom are
     * kept.
     */
    public void disconnect(boolean leaveChat) {
        if (this.webSocket != null) {
            if (leaveChat) {
                ChatMessageOut messageOut = new ChatMessageOut();
                messageOut.setMsgId("LeaveChatReq");
                String json = GsonProvider.getInstance().getGson().toJson(messageOut);
                Log.i(TAG, "Sending leave Chat Signal");
                this.webSocket.send(json);
            }
            this.webSocket.close(1000, "App closing or switched to background");
            this.connected = false;
            // Nulling socket and client makes isConnected return false at once, before any
            // onClosing callback, and lets reconnect build new ones.
            this.webSocket = null;
            this.socketClient = null;
        }
    }

    public ChatRoomInfo getCurrentRoom() {
        return this.currentRoom;
    }

    public List getMessages() {
        return this.messages;
    }

    public SparseArray getPlayers() {
        return this.players;
    }

    public SparseArray getRooms() {
        return this.rooms;
    }

    public ChatMe getMe() {
        return this.me;
    }

    public boolean isConnected() {
        // All three must hold: onOpen ran, and disconnect has not cleared the socket or the
        // client.
        return this.connected && this.webSocket != null && this.socketClient != null;
    }

    public void reconnect() {
        // Builds a new client and socket and overwrites both fields; an existing socket is not
        // closed here.
        connect();
    }

    public void createRoom(String name, boolean privRoom, boolean persistent) {
        // me is only set by EnterChatReply, so no room can be created before the chat was entered.
        if (this.me != null) {
            AddNewRoomReq addNewRoomReq = new AddNewRoomReq();
            addNewRoomReq.setName(name);
            addNewRoomReq.setPrivate(privRoom);
            addNewRoomReq.setPersistent(persistent);
            try {
                // A null socket throws here and is caught and logged like any other send error.
                this.webSocket.send(this.gson.toJson(addNewRoomReq));
                return;
            } catch (Exception e) {
                Log.e(TAG, "Error sending add room to server. " + e.getLocalizedMessage(), e);
                return;
            }
        }
        Log.e(TAG, "Error: Cant create new Room. Missing own User Data.");
    }

    public void deleteRoom(int roomId) {
        DeleteRoomReq deleteRoomReq = new DeleteRoomReq();
        deleteRoomReq.setRoomId(roomId);
        try {
            // Sent without checking me; rooms is not touched here and changes only through
            // EnterChatReply or RoomListIndication.
            this.webSocket.send(this.gson.toJson(deleteRoomReq));
        } catch (Exception e) {
            Log.e(TAG, "Error sending delete room to server. " + e.getLocalizedMessage(), e);
        }
    }

    public boolean sendMessage(String text) {
        ChatMessageOut messageOut = new ChatMessageOut();
        messageOut.setMsgId("NewMessageReq");
        messageOut.setText(text);
        try {
            // true only means that send did not throw; the boolean that WebSocket.send returns is
            // not checked.
            this.webSocket.send(this.gson.toJson(messageOut));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error sending message to server. " + e.getLocalizedMessage(), e);
            return false;
        }
    }

    public void changeRoom(int roomId) {
        TransitToRoomReq transitToRoomReq = new TransitToRoomReq();
        transitToRoomReq.setToRoomId(roomId);
        try {
            this.webSocket.send(this.gson.toJson(transitToRoomReq));
            // Set only after a send that did not throw, so a failed send leaves the previous
            // pendingRoom in place.
            this.pendingRoom = (ChatRoomInfo) this.rooms.get(roomId);
        } catch (Exception e) {
            Log.e(TAG, "Error sending roomchange to server. " + e.getLocalizedMessage(), e);
        }
    }

    public void setActivity(GameActivity gameActivity) {
        // May be null; every broadcast in the listener checks for it.
        this.activity = gameActivity;
    }

    public void setLineVisibility(int lineId, boolean hidden) {
        SetLineVisibilityReq setLineVisibilityReq = new SetLineVisibilityReq();
        try {
            // Needs currentRoom; if it is null this throws and the catch logs it.
            setLineVisibilityReq.setRoomId(this.currentRoom.getId());
            setLineVisibilityReq.setLineId(lineId);
            // The request carries visibility, so hidden is inverted: hidden true sends visible
            // false.
            setLineVisibilityReq.setVisible(!hidden);
            this.webSocket.send(this.gson.toJson(setLineVisibilityReq));
        } catch (Exception e) {
            Log.e(TAG, "Error sending line visibility for text to server. " + e.getLocalizedMessage(), e);
        }
    }

}
