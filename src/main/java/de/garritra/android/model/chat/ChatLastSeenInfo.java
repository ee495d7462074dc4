/*
 * Gson-mapped read state for one room: last line number and missed-message count; absent keys
 * leave 0.
 */
package de.garritra.android.model.chat;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ChatLastSeenInfo {

    @SerializedName("LastLine")
    private int lastline;

    @SerializedName("Missed")
    private int missed;

    @SerializedName("RoomId")
    private int roomid;

    public int getLastline() {
        return lastline;
    }

    public int getMissed() {
        return missed;
    }

    public int getRoomid() {
        return roomid;
    }
}
