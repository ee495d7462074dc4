package game;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import standin.StandInServer;
import de.garritra.android.view.activity.GameActivity;
import app.ui.WebAppBridge;
import resources.R;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void run() {
        StandInServer.ensureStarted();
        GameSession.login("tester", "secret1");
        GameActivity game = GameSession.start();
        WebAppBridge bridge = (WebAppBridge) shadowOf(game.getWebView()).getJavascriptInterface(GameActivity.JS_INTERFACE);
        bridge.dataSync(String.format(GameActivityTest.SYNC, System.currentTimeMillis()));
        System.out.println("U0 " + shadowOf(game.getWebView()).getLastLoadedUrl());
        ((Spinner) game.findViewById(R.id.game_planet_spinner)).setSelection(0);
        System.out.println("U1 " + shadowOf(game.getWebView()).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("U2 " + shadowOf(game.getWebView()).getLastLoadedUrl());
        bridge.changeAvatar();
        System.out.println("U3 " + shadowOf(game.getWebView()).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("U4 " + shadowOf(game.getWebView()).getLastLoadedUrl());
    }
}
