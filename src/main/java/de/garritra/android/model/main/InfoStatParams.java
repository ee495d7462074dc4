/*
 * Gson fills these fields from the infostat JSON through their SerializedName keys. With no
 * setters, an instance is only read after parsing, and a key missing from the JSON leaves its
 * field at 0 or null.
 */
package de.garritra.android.model.main;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Figures of one galaxy from its infostat request; the list of them is stored in a file.
 */
public class InfoStatParams implements Serializable {

    @SerializedName("clans")
    private int clans;

    /**
     * "1" or "0".
     */
    @SerializedName("login_allowed")
    private String login_allowed;

    @SerializedName("name")
    private String name;

    @SerializedName("planets_count")
    private int planets_count;

    @SerializedName("player_limit")
    private int player_limit;

    @SerializedName("player_online")
    private int player_online;

    @SerializedName("players")
    private int players;

    /**
     * Kept as text like login_allowed, so test it by string comparison, not as a boolean.
     */
    @SerializedName("register_allowed")
    private String register_allowed;

    /**
     * In seconds since the epoch.
     */
    @SerializedName("release")
    private long release;

    /**
     * Kept as text, e.g. "4.2".
     */
    @SerializedName("version")
    private String version;

    public int getClans() {
        return clans;
    }

    public String getLogin_allowed() {
        return login_allowed;
    }

    public String getName() {
        return name;
    }

    public int getPlanets_count() {
        return planets_count;
    }

    public int getPlayer_limit() {
        return player_limit;
    }

    public int getPlayer_online() {
        return player_online;
    }

    public int getPlayers() {
        return players;
    }

    public String getRegister_allowed() {
        return register_allowed;
    }

    /**
     * Seconds, not milliseconds: multiply by 1000 for Java time APIs, so 60 becomes 60000.
     */
    public long getRelease() {
        return release;
    }

    public String getVersion() {
        return version;
    }
}
