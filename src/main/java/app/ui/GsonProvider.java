package app.ui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonProvider {
    private Gson gson;
    private static GsonProvider instance = null;

    public GsonProvider() {
        gson = new GsonBuilder()
                .f()
                .setDateFormat("M/d/yy hh:mm a")
                .c()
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
