/*
 * A single chat line mapped from JSON by Gson: author, faction, admin and ban flags, line number,
 * text, time and recipient. Three extra flags have no @SerializedName and drive how the app
 * separates lines when displaying them. Text, time and visibility can be changed after parsing
 * through setters.
 */
package de.garritra.android.model.chat;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ChatMessage {

    @SerializedName("ChatBann")
    private boolean chatbann;

    @SerializedName("Faction")
    private int faction;

    @SerializedName("HegaId")
    private int hegaId;

    @SerializedName("Admin")
    private boolean isAdmin;

    @SerializedName("Invisible")
    private boolean isInvisible;

    @SerializedName("Line")
    private int line;

    @SerializedName("Name")
    private String name;

    @SerializedName("PlayerId")
    private int playerId;

    @SerializedName("Text")
    private String text;

    @SerializedName("Time")
    private String time;

    @SerializedName("Whom")
    private int whom;

    // fields need for chat app
    private boolean separateIt;

    private boolean separateDate;

    private boolean separateInfo;

    /**
     * Gson uses a no-argument constructor when one exists. Every parsed message therefore starts
     * with separateIt true and the date and info flags false until the app changes them.
     */
    public ChatMessage() {
        separateIt = true;
        separateDate = false;
        separateInfo = false;
    }

    public int getFaction() {
        return faction;
    }

    public int getHegaId() {
        return hegaId;
    }

    public int getLine() {
        return line;
    }

    public String getName() {
        return name;
    }

    public int getPlayerId() {
        return playerId;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public int getWhom() {
        return whom;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isChatbann() {
        return chatbann;
    }

    public boolean isInvisible() {
        return isInvisible;
    }

    public boolean isSeparateDate() {
        return separateDate;
    }

    public boolean isSeparateInfo() {
        return separateInfo;
    }

    public boolean isSeparateIt() {
        return separateIt;
    }

    /**
     * Lets a line's visibility change after parsing; the other author fields have no setters.
     */
    public void setInvisible(boolean invisible) {
        isInvisible = invisible;
    }

    public void setSeparateDate(boolean separateDate) {
        this.separateDate = separateDate;
    }

    public void setSeparateInfo(boolean separateInfo) {
        this.separateInfo = separateInfo;
    }

    public void setSeparateIt(boolean separateIt) {
        this.separateIt = separateIt;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
