/*
 * Incoming chat socket frame read by Gson, with MsgId compared against the reply and indication
 * constants. A second, lowercase group of keys holds externally sourced messages, which the
 * constructor also fills directly.
 */
package de.garritra.android.model.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class ChatMessageIn {

    /**
     * Reply ids answer a request this client sent; the SIGNALID constants below are indications
     * the server pushes unprompted.
     */
    public static final String MSGID_NEWMESSAGEREPLY        = "NewMessageReply";
    public static final String MSGID_ENTERCHATREPLY         = "EnterChatReply";
    public static final String MSGID_ADDNEWROOMREPLY        = "AddNewRoomReply";
    public static final String MSGID_TRANSITTOROOMREPLY     = "TransitToRoomReply";

    public static final String SIGNALID_CHATLINESINDICATION = "ChatLinesIndication";
    public static final String SIGNALID_ROOMLISTINDICATION  = "RoomListIndication";
    public static final String SIGNALID_ONLINELISTINDICATION = "OnlineListIndication";
    public static final String SIGNALID_LASTLINESSEENINDICATION = "LastLinesSeenIndication";
    public static final String SIGNALID_VISITORLISTINDICATION = "VisitorListIndication";
    public static final String SIGNALID_SETLINEVISIBILITYINDICATION = "SetLineVisibilityIndication";
    public static final String SIGNALID_NEWMESSAGEINDICATION = "NewMessageIndication";

    /**
     * Upper-case keys are the socket frame fields. getText and getTime read the lower-case fields,
     * so a frame's "Text" and "Time" are not returned by them.
     */
    @SerializedName("MsgId")
    private String MsgId;

    @SerializedName("Text")
    private String Text;

    @SerializedName("Time")
    private String Time;

    /**
     * Declared as Object, so Gson stores whatever JSON arrives here as generic maps, lists or
     * primitives.
     */
    @SerializedName("Writer")
    private Object Writer;

    /**
     * Recursive: each earlier line is itself parsed as a ChatMessageIn.
     */
    @SerializedName("LastLines")
    private List<ChatMessageIn> LastLines;

    // fields of external messages
    @SerializedName("name")
    private String name;

    @SerializedName("time")
    private String time;

    @SerializedName("text")
    private String text;

    @SerializedName("fromExt")
    private boolean fromExt;

    @SerializedName("admin")
    private boolean admin;

    /**
     * There is no no-argument constructor, so Gson does not call this one when parsing; it serves
     * messages built in code.
     */
    public ChatMessageIn(String name, String time, String text, boolean fromExt, boolean admin) {
        this.name = name;
        this.time = time;
        this.text = text;
        this.fromExt = fromExt;
        this.admin = admin;
    }

    public String getMsgId() {
        return MsgId;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isFromExt() {
        return fromExt;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setFromExt(boolean fromExt) {
        this.fromExt = fromExt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
