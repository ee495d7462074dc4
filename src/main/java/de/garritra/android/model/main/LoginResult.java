package de.garritra.android.model.main;

import com.google.gson.annotations.SerializedName;

import de.garritra.android.model.ApiResult;
import de.garritra.android.model.chat.ChatConfig;
import de.garritra.android.model.game.User;

/**
 * Answer of the login request; stored as the session's login data, so it stays Serializable
 * through ApiResult.
 */
public class LoginResult extends ApiResult {

    @SerializedName("chatconfig")
    private ChatConfig chatconfig;

    @SerializedName("sessionid")
    private String sessionid;

    @SerializedName("userdata")
    private User userdata;

    public ChatConfig getChatconfig() {
        return chatconfig;
    }

    public String getSessionid() {
        return sessionid;
    }

    public User getUserdata() {
        return userdata;
    }
}
