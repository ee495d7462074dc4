package de.garritra.android.model.chat;

import L0.c_2;

/**
 * PlayerId is an Integer, so check for null before unboxing.
 */
@SuppressWarnings("unused")
public class ChatSocketResult {
    @c_2("Error")
    private String Error;

    @c_2("MsgId")
    private String MsgId;

    @c_2("PlayerId")
    private Integer PlayerId;

    public ChatSocketResult() {
    }

    public String getError() {
        return Error;
    }

    public String getMsgId() {
        return MsgId;
    }

    public Integer getPlayerId() {
        return PlayerId;
    }
}
