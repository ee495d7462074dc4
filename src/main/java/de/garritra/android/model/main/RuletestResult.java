package de.garritra.android.model.main;

import com.google.gson.annotations.SerializedName;

/**
 * User id and key for the rule test, sent as the message of login error 112.
 */
public class RuletestResult {

    @SerializedName("rkey")
    private String rkey;

    @SerializedName("userid")
    private int userid;

    public String getRkey() {
        return rkey;
    }

    public int getUserid() {
        return userid;
    }
}
