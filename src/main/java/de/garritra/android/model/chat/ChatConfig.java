/*
 * Chat server settings mapped from JSON by Gson: an active flag, a host and a port.
 */
package de.garritra.android.model.chat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatConfig implements Serializable {

    @SerializedName("active")
    private Integer active;

    @SerializedName("host")
    private String host;

    @SerializedName("port")
    private Integer port;

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    /**
     * Returns the boxed Integer, which is null when the JSON omitted "active".
     */
    public Integer isActive() {
        return active;
    }
}
