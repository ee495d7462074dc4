/*
 * Supplies one shared Gson configured to write null fields, leave HTML characters unescaped and
 * use the pattern M/d/yy hh:mm a for Dates. getInstance creates it on the first call.
 */
package app.ui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonProvider {
    private Gson gson;
    private static GsonProvider instance = null;

    public GsonProvider() {
        gson = new GsonBuilder()
                .serializeNulls()
                .setDateFormat("M/d/yy hh:mm a")
                .disableHtmlEscaping()
                .create();
    }

    public static final GsonProvider getInstance()
    {
        if(instance==null) instance = new GsonProvider();
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
