package de.garritra.android.model.chat;

import L0.c_2;

/**
 * Uses the same keys as ChatMe except ChatBann. Read-only, with no setters.
 */
public class ChatPlayerInfo {

    @c_2("Faction")
    private int Faction;

    @c_2("HegaId")
    private int HegaId;

    @c_2("Name")
    private String Name;

    @c_2("PlayerId")
    private int PlayerId;

    @c_2("Admin")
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
