package de.garritra.android.model.chat;

import L0.c_2;

/**
 * Read-only holder; the int fields default to 0 until assigned.
 */
@SuppressWarnings("unused")
public class ChatLastSeenInfo {

    @c_2("LastLine")
    private int lastline;

    @c_2("Missed")
    private int missed;

    @c_2("RoomId")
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
