package de.garritra.android.model.chat;

import L0.c_2;

/**
 * Read-only, with no setters. ChatBann is a boolean here but an int in ChatSocketRequest.
 */
@SuppressWarnings("unused")
public class ChatMe {

    @c_2("Admin")
    private boolean Admin;

    @c_2("ChatBann")
    private boolean ChatBann;

    @c_2("Faction")
    private int Faction;

    @c_2("HegaId")
    private int HegaId;

    @c_2("Name")
    private String Name;

    @c_2("PlayerId")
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
