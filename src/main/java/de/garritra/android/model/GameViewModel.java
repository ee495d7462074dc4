package de.garritra.android.model;

import androidx.lifecycle.p_2;
import androidx.lifecycle.z_2;

/**
 * Holds app-wide state. HegaApplication casts these untyped fields on read, so values written must
 * keep the types its getters expect.
 */
public class GameViewModel extends z_2 {

    public final p_2 selectedLanguage = new p_2();
    public final p_2 galaxyhosts = new p_2();
    public final p_2 galaxyinfos = new p_2();
    public final p_2 sessionLoginData = new p_2();
    public final p_2 sessionLoginGalaxy = new p_2();
    public final p_2 sessionGameMode = new p_2();
    public final p_2 sessionValidTime = new p_2();
    public final p_2 preferredLoginGalaxy = new p_2();
    public final p_2 lastfactionLogin = new p_2();
    public final p_2 expireGalaxys = new p_2();
    public final p_2 updatedGalaxys = new p_2();
    public final p_2 chatHandler = new p_2();
    private static GameViewModel gameViewModel = null;

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized GameViewModel getInstance() {
        if (gameViewModel == null) {
            gameViewModel = new GameViewModel();
        }
        return gameViewModel;
    }
}
