package de.garritra.android.model.chat;

import L0.c_2;

/**
 * Name and RoomId have no setters. The boolean flags and lastSeenInfo can be changed locally.
 */
@SuppressWarnings("unused")
public class ChatRoomInfo {

    @c_2("Deleted")
    private boolean deleted;

    @c_2("Inactive")
    private boolean inactive;

    @c_2("Name")
    private String Name;

    @c_2("Persistent")
    private boolean persistent;

    @c_2("Private")
    private boolean privated;

    @c_2("RoomId")
    private int RoomId;

    /**
     * Carries no annotation, unlike the fields above. It stays null until setLastSeenInfo is
     * called.
     */
    private ChatLastSeenInfo lastSeenInfo;

    public int getId() {
        return RoomId;
    }

    public ChatLastSeenInfo getLastSeenInfo() {
        return lastSeenInfo;
    }

    public String getName() {
        return Name;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isInactive() {
        return inactive;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean isPrivate() {
        return privated;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }

    public void setLastSeenInfo(ChatLastSeenInfo lastSeenInfo) {
        this.lastSeenInfo = lastSeenInfo;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /**
     * Sets the field that isPrivate() returns.
     */
    public void setPrivated(boolean privated) {
        this.privated = privated;
    }
}
