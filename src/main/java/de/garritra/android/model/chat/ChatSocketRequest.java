package de.garritra.android.model.chat;

import L0.c_2;

/**
 * Getter names differ from field names: getSid returns SessionId, getUid HegaId, getUsername
 * PlayerName.
 */
@SuppressWarnings("unused")
public class ChatSocketRequest {
    @c_2("MsgId")
    private String MsgId;

    @c_2("SessionId")
    private String SessionId;

    @c_2("PlayerName")
    private String PlayerName;

    @c_2("HegaId")
    private int HegaId;

    @c_2("Faction")
    private int Faction;

    @c_2("Rang")
    private int Rang;

    @c_2("ChatBann")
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

    /**
     * Leaves PlayerName null and HegaId, Faction, Rang and ChatBann at 0.
     */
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
