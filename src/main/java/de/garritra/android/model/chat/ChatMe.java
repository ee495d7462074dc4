/*
 * Gson-mapped, read-only view of the current chat user: admin and ban flags, faction, ids and
 * name. There are no setters, so every value comes from deserialization, and absent keys stay
 * false, 0 or null.
 */
package de.garritra.android.model.chat;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ChatMe {

    @SerializedName("Admin")
    private boolean Admin;

    @SerializedName("ChatBann")
    private boolean ChatBann;

    @SerializedName("Faction")
    private int Faction;

    @SerializedName("HegaId")
    private int HegaId;

    @SerializedName("Name")
    private String Name;

    @SerializedName("PlayerId")
    private int PlayerId;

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

    public boolean isChatBann() {
        return ChatBann;
    }
}
