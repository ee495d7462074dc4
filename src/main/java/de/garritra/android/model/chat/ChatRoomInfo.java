/*
 * Gson-mapped chat room with id, name and state flags. lastSeenInfo has no @SerializedName and is
 * attached separately through setLastSeenInfo. The state flags have setters so a room's state can
 * be updated in place, while Name and RoomId stay as parsed.
 */
package de.garritra.android.model.chat;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ChatRoomInfo {

    @SerializedName("Deleted")
    private boolean deleted;

    @SerializedName("Inactive")
    private boolean inactive;

    @SerializedName("Name")
    private String Name;

    @SerializedName("Persistent")
    private boolean persistent;

    @SerializedName("Private")
    private boolean privated;

    @SerializedName("RoomId")
    private int RoomId;

    /**
     * Stays null until setLastSeenInfo is called, so callers of getLastSeenInfo must handle null.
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

    public void setPrivated(boolean privated) {
        this.privated = privated;
    }
}
