/*
 * Outgoing socket request serialized by Gson. The long constructor carries the player's identity,
 * faction, rank and ban state; the short one carries only MsgId and SessionId. With the short
 * form, the int fields stay 0 and Gson still writes them, since primitives cannot be null, while a
 * null PlayerName is omitted. Getter names differ from the JSON keys, e.g. getUid returns HegaId.
 */
package de.garritra.android.model.chat;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ChatSocketRequest {
    @SerializedName("MsgId")
    private String MsgId;

    @SerializedName("SessionId")
    private String SessionId;

    @SerializedName("PlayerName")
    private String PlayerName;

    @SerializedName("HegaId")
    private int HegaId;

    @SerializedName("Faction")
    private int Faction;

    @SerializedName("Rang")
    private int Rang;

    @SerializedName("ChatBann")
    private int ChatBann;

    public ChatSocketRequest(String msgid, String sid, String username, int uid, int faction, int rang, int chatbann) {
        this.MsgId = msgid;
        this.SessionId = sid;
        this.PlayerName = username;
        this.HegaId = uid;
        this.Faction = faction;
        this.Rang = rang;
        this.ChatBann = chatbann;
    }

    public ChatSocketRequest(String msgid, String sid) {
        this.MsgId = msgid;
        this.SessionId = sid;
    }

    public int getChatbann() {
        return ChatBann;
    }

    public int getFaction() {
        return Faction;
    }

    public String getMsgid() {
        return MsgId;
    }

    public int getRang() {
        return Rang;
    }

    public String getSid() {
        return SessionId;
    }

    public int getUid() {
        return HegaId;
    }

    public String getUsername() {
        return PlayerName;
    }
}
