package de.garritra.android.model.chat;

import L0.c_2;

import java.io.Serializable;

public class ChatConfig implements Serializable {

    @c_2("active")
    private Integer active;

    @c_2("host")
    private String host;

    @c_2("port")
    private Integer port;

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    /**
     * Returns the raw Integer, not a boolean. Check for null before unboxing.
     */
    public Integer isActive() {
        return active;
    }
}
