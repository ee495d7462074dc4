/*
 * Holds shared app state as raw MutableLiveData fields, reached through a lazily created singleton
 * instead of a ViewModelProvider. The instance therefore lives as long as the process rather than
 * any activity. Because the fields are untyped, callers must cast what getValue returns.
 */
package de.garritra.android.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class GameViewModel extends ViewModel {

    public final MutableLiveData selectedLanguage = new MutableLiveData();
    public final MutableLiveData galaxyhosts = new MutableLiveData();
    public final MutableLiveData galaxyinfos = new MutableLiveData();
    public final MutableLiveData sessionLoginData = new MutableLiveData();
    public final MutableLiveData sessionLoginGalaxy = new MutableLiveData();
    public final MutableLiveData sessionGameMode = new MutableLiveData();
    public final MutableLiveData sessionValidTime = new MutableLiveData();
    public final MutableLiveData preferredLoginGalaxy = new MutableLiveData();
    public final MutableLiveData lastfactionLogin = new MutableLiveData();
    public final MutableLiveData expireGalaxys = new MutableLiveData();
    public final MutableLiveData updatedGalaxys = new MutableLiveData();
    public final MutableLiveData chatHandler = new MutableLiveData();
    private static GameViewModel gameViewModel = null;

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized GameViewModel getInstance() {
        if (gameViewModel == null) {
            gameViewModel = new GameViewModel();
        }
        return gameViewModel;
    }
}
