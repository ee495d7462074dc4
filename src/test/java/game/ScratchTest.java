package game;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;
import de.garritra.android.view.activity.GameActivity;
import app.ui.WebAppBridge;
import resources.R;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void run() throws Exception {
        StandInServer.ensureStarted();
        GameSession.login("tester", "secret1");
        GameActivity game = GameSession.start();
        WebAppBridge bridge = (WebAppBridge) shadowOf(game.getWebView()).getJavascriptInterface(GameActivity.JS_INTERFACE);
        bridge.iconLoader("1");
        bridge.iconLoader("0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("IDLE OK");
        bridge.dataSync(String.format(GameActivityTest.SYNC, System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
        Spinner sp = game.findViewById(R.id.game_planet_spinner);
        try {
            sp.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("DROPDOWN ok " + sp.getAdapter().getDropDownView(0, null, sp));
        } catch (Throwable t) { System.out.println("DROPDOWN fails " + t); }
    }
}
