/*
 * Loads saved login, session, language and galaxy-list state into the shared GameViewModel when
 * the process starts, and writes it back whenever a setter or save method runs. onCreate reads
 * SharedPreferences keys and serialized files through FileStorage and posts each value to the
 * matching LiveData field. The getters read those LiveData fields and cast them to the expected
 * type. Most setters update the LiveData with setValue and then persist the same value under the
 * key onCreate reads. The chat client and the selected language are the exceptions: they are held
 * only in the view model.
 */
package de.garritra.android;

import android.app.Application;

import app.ui.ChatClient;
import app.ui.FileStorage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.garritra.android.model.GameViewModel;
import de.garritra.android.model.main.LoginResult;

import java.util.ArrayList;
import java.util.Locale;

public class HegaApplication extends Application {

    /**
     * Process-wide singleton from GameViewModel.getInstance; every getter and setter here reads or
     * writes its LiveData fields, so other components holding the same instance see the same
     * values.
     */
    private GameViewModel viewModel;

    /**
     * Default SharedPreferences, assigned in onCreate; the persisting setters rely on onCreate
     * having run first.
     */
    private SharedPreferences preferences;

    /**
     * LiveData fields are raw, so each getter casts the stored Object to the type its setter or
     * onCreate put there.
     */
    public ChatClient getChatHandler() {
        return (ChatClient)viewModel.chatHandler.getValue();
    }

    public long getExpireGalaxys() {
        return (long)viewModel.expireGalaxys.getValue();
    }

    public ArrayList<String> getGalaxyHosts() {
        return (ArrayList<String>)viewModel.galaxyhosts.getValue();
    }

    public ArrayList getGalaxyInfos() {
        return (ArrayList)viewModel.galaxyinfos.getValue();
    }

    public String getSelectedLanguage() {
        return (String)viewModel.selectedLanguage.getValue();
    }

    /**
     * The cast unboxes, so the value must already be set; a null value throws
     * NullPointerException. Values posted in onCreate reach getValue only after the main thread
     * handles the post.
     */
    public int getLastFactionLogin() {
        return (int)viewModel.lastfactionLogin.getValue();
    }

    public int getPreferredLoginGalaxy() {
        return (int)viewModel.preferredLoginGalaxy.getValue();
    }

    public int getSessionGameMode() {
        return (int)viewModel.sessionGameMode.getValue();
    }

    public LoginResult getSessionLoginData() {
        return (LoginResult)viewModel.sessionLoginData.getValue();
    }

    public int getSessionLoginGalaxy() {
        return (int)viewModel.sessionLoginGalaxy.getValue();
    }

    public long getSessionValidTime() {
        return (long)viewModel.sessionValidTime.getValue();
    }

    public long getUpdatedGalaxys() {
        return (long)viewModel.updatedGalaxys.getValue();
    }

    /**
     * Kept in memory only; nothing is written to preferences or files, so a new process starts
     * without a chat client.
     */
    public void setChatHandler(ChatClient chatClient) {
        viewModel.chatHandler.setValue(chatClient);
    }

    /**
     * setValue must run on the main thread. apply() updates the in-memory preferences at once and
     * writes to disk in the background.
     */
    public void setExpireGalaxys(long timestamp) {
        viewModel.expireGalaxys.setValue(timestamp);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("hegaGalaxyListExpire", timestamp);
        editor.apply();
    }

    /**
     * Uses postValue, so it may be called from any thread, but getSelectedLanguage sees the new
     * value only after the main thread processes it. Nothing is written to "language_key" here.
     */
    public void setSelectedLanguage(String language) {
        viewModel.selectedLanguage.postValue(language);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be assigned before any persisting setter runs, since they all call
        // preferences.edit().
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        viewModel = GameViewModel.getInstance();

        // loading startup parameters ....
        // via Preferences
        String language = preferences.getString("language_key", Locale.getDefault().getLanguage());
        // Locale.setDefault changes the process-wide default, so later locale-dependent formatting
        // uses the stored language. Without a stored value, the device language is reused.
        viewModel.selectedLanguage.postValue(language);
        Locale.setDefault(new Locale(language));

        // via file storage
        // hegaGalaxyList
        ArrayList hegaGalaxyList = (ArrayList)FileStorage.readSerializable(this, "HegaGalaxyList");
        // A missing or unreadable file is replaced by an empty list, so getGalaxyHosts returns a
        // list, not null, once the post is delivered.
        if (hegaGalaxyList == null) {
            hegaGalaxyList = new ArrayList();
        }
        viewModel.galaxyhosts.postValue(hegaGalaxyList);

        // hegaGalaxyInfo
        ArrayList hegaGalaxyInfoList = (ArrayList)FileStorage.readSerializable(this, "HegaGalaxyInfo");
        if (hegaGalaxyInfoList == null) {
            hegaGalaxyInfoList = new ArrayList();
        }
        viewModel.galaxyinfos.postValue(hegaGalaxyInfoList);

        // hegaSessionGalaxyID
        int hegasessionGalaxyID = preferences.getInt("hegaSessionGalaxyID", -1);
        // -1 is the default when no session galaxy was ever saved.
        viewModel.sessionLoginGalaxy.postValue(hegasessionGalaxyID);

        // hegaSessionValid
        long hegaSessionValid = preferences.getLong("hegaSessionValid", 0);
        viewModel.sessionValidTime.postValue(hegaSessionValid);

        // hegaSessionGameMode
        int hegaSessionGameMode = preferences.getInt("hegaSessionGameMode", 1);
        viewModel.sessionGameMode.postValue(hegaSessionGameMode);

        // hegaLoginData
        LoginResult hegaSessionLoginData = (LoginResult)FileStorage.readSerializable(this, "HegaLoginData");
        // No null fallback here: with no "HegaLoginData" file, getSessionLoginData returns null.
        viewModel.sessionLoginData.postValue(hegaSessionLoginData);

        // hegaPreferredLoginGalaxyID
        int hegaPreferredLoginGalaxyID = preferences.getInt("hegaPreferredLoginGalaxyID", 0);
        viewModel.preferredLoginGalaxy.postValue(hegaPreferredLoginGalaxyID);

        // hegaFactionLastLogin
        int hegaFactionLastLogin = preferences.getInt("hegaFactionLastLogin", 1);
        viewModel.lastfactionLogin.postValue(hegaFactionLastLogin);

        // hegaGalaxyListUpdated
        long hegaGalaxyListUpdated = preferences.getLong("hegaGalaxyListUpdated", 0);
        viewModel.updatedGalaxys.postValue(hegaGalaxyListUpdated);

        // hegaGalaxyListExpire
        long hegaGalaxyListExpire = preferences.getLong("hegaGalaxyListExpire", 0);
        // postValue only schedules delivery, so all of these values become readable together once
        // the main thread handles the posted task.
        viewModel.expireGalaxys.postValue(hegaGalaxyListExpire);
    }

    /**
     * Same pattern as the other persisting setters: memory first with setValue on the main thread,
     * then an asynchronous preferences write under the key onCreate reads back.
     */
    public void setLastFactionLogin(int faction) {
        viewModel.lastfactionLogin.setValue(faction);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("hegaFactionLastLogin", faction);
        editor.apply();
    }

    public void setPreferredLoginGalaxy(int id) {
        viewModel.preferredLoginGalaxy.setValue(id);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("hegaPreferredLoginGalaxyID", id);
        editor.apply();
    }

    public void setSessionGameMode(int gamemode) {
        viewModel.sessionGameMode.setValue(gamemode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("hegaSessionGameMode", gamemode);
        editor.apply();
    }

    /**
     * Persisted as a serialized file under the same key onCreate reads, not in SharedPreferences.
     */
    public void setSessionLoginData(LoginResult sessionLoginData) {
        viewModel.sessionLoginData.setValue(sessionLoginData);
        String key = "HegaLoginData";
        FileStorage.writeSerializable(this, sessionLoginData, key);
    }

    public void setSessionLoginGalaxy(int id) {
        viewModel.sessionLoginGalaxy.setValue(id);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("hegaSessionGalaxyID", id);
        editor.apply();
    }

    public void setSessionValidTime(long timestamp) {
        viewModel.sessionValidTime.setValue(timestamp);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("hegaSessionValid", timestamp);
        editor.apply();
    }

    /**
     * Writes whatever list the LiveData currently holds, so changes made directly to the list from
     * getGalaxyHosts are saved as well. It then stamps the current time in milliseconds as the
     * update time, both in memory and in preferences.
     */
    public void saveGalaxyHosts() {
        String key = "HegaGalaxyList";
        FileStorage.writeSerializable(this, (ArrayList)viewModel.galaxyhosts.getValue(), key);
        long timestamp = System.currentTimeMillis();
        viewModel.updatedGalaxys.setValue(timestamp);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("hegaGalaxyListUpdated", timestamp);
        editor.apply();
    }

    /**
     * Unlike saveGalaxyHosts, this records no update timestamp.
     */
    public void saveGalaxyInfos() {
        String key = "HegaGalaxyInfo";
        FileStorage.writeSerializable(this, (ArrayList)viewModel.galaxyinfos.getValue(), key);
    }
}
