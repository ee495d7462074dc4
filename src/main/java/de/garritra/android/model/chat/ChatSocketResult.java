/*
 * Gson-mapped socket reply. getPlayerId returns a boxed Integer, so it is null when the reply
 * lacks "PlayerId".
 */
package de.garritra.android.model.chat;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ChatSocketResult {
    @SerializedName("Error")
    private String Error;

    @SerializedName("MsgId")
    private String MsgId;

    @SerializedName("PlayerId")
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
