package de.garritra.android.model.chat;

import L0.c_2;

/**
 * The annotated fields have no setters except text, time and Invisible. The three separate flags
 * carry no annotation.
 */
@SuppressWarnings("unused")
public class ChatMessage {

    @c_2("ChatBann")
    private boolean chatbann;

    @c_2("Faction")
    private int faction;

    @c_2("HegaId")
    private int hegaId;

    @c_2("Admin")
    private boolean isAdmin;

    @c_2("Invisible")
    private boolean isInvisible;

    @c_2("Line")
    private int line;

    @c_2("Name")
    private String name;

    @c_2("PlayerId")
    private int playerId;

    @c_2("Text")
    private String text;

    @c_2("Time")
    private String time;

    @c_2("Whom")
    private int whom;

    // fields need for chat app
    private boolean separateIt;

    private boolean separateDate;

    private boolean separateInfo;

    /**
     * New messages start separated, with date and info separation off, until the setters change
     * them.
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
     * Writes the field that isInvisible() and the "Invisible" annotation share.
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
