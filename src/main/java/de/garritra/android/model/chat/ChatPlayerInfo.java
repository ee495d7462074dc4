/*
 * Gson-mapped, read-only entry for one chat player. ChatPlayerComparator sorts lists of these by
 * name. Absent keys leave numbers at 0, Admin false and Name null.
 */
package de.garritra.android.model.chat;

import com.google.gson.annotations.SerializedName;

public class ChatPlayerInfo {

    @SerializedName("Faction")
    private int Faction;

    @SerializedName("HegaId")
    private int HegaId;

    @SerializedName("Name")
    private String Name;

    @SerializedName("PlayerId")
    private int PlayerId;

    @SerializedName("Admin")
    private boolean Admin;

    public int getFaction() {
        return Faction;
    }

    public int getHegaId() {
        return HegaId;
    }

    public String getName() {
        return Name;
    }

    public int getPlayerId() {
        return PlayerId;
    }

    public boolean isAdmin() {
        return Admin;
    }
}
