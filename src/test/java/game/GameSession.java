/*
 * Test helper for Robolectric game tests that logs in on the local server's g1 over real HTTP and
 * puts the result into the HegaApplication singleton's session fields. login runs two API posts
 * through post, parses the second reply into a LoginResult with the app's Gson and writes the
 * session. start then builds GameActivity, and await runs the main looper until a condition holds.
 * Calls to login are meant to come before start, so that the session fields are set when the
 * activity is built.
 */
package game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ui.GsonProvider;
import de.garritra.android.HegaApplication;
import de.garritra.android.model.main.LoginResult;
import de.garritra.android.view.activity.GameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** A session on g1 of the stand-in server, stored as LoginFragment stores it, and the game started. */
public final class GameSession {
    /**
     * Serves both as the only galaxy host stored by login and as the base of every URL that post
     * builds.
     */
    public static final String G1 = "https://localhost/g1/";

    private GameSession() {
    }

    public static HegaApplication app() {
        return (HegaApplication) RuntimeEnvironment.getApplication();
    }

    /** Solves a captcha, logs in on g1 and stores the session (galaxy 0, game mode 1). */
    public static LoginResult login(String name, String password) {
        // A fresh random token for each login; the same token goes into the captcha post and then
        // ends the g-recaptcha-response value, so the two requests belong together.
        String token = UUID.randomUUID().toString();
        post("oneclickcaptcha", "captchatoken=" + token);
        String answer = post("login", "name=" + enc(name) + "&pw=" + enc(password) + "&sitton=0&devid=test&lang=en"
                + "&g-recaptcha-response=" + enc("oneclickcaptcha,120,90," + token));
        LoginResult res = GsonProvider.getInstance().getGson().fromJson(answer, LoginResult.class);
        // The raw reply is the assertion message, so a failed login shows what the server
        // answered.
        assertNotNull(answer, res.getSuccess());
        HegaApplication app = app();
        // Letting those posted tasks run now keeps them from running later and overwriting the
        // session values set below.
        shadowOf(Looper.getMainLooper()).idle(); // the application posts its stored values
        // The host list is reduced to G1 alone, so galaxy index 0 set next points at G1.
        app.getGalaxyHosts().clear();
        app.getGalaxyHosts().add(G1);
        app.setSessionLoginGalaxy(0);
        app.setSessionLoginData(res);
        app.setSessionValidTime(System.currentTimeMillis());
        app.setSessionGameMode(1);
        return res;
    }

    /** GameActivity as LoginFragment opens it, created, started, resumed and visible. */
    public static GameActivity start() {
        // setup() takes the activity through create, start, resume and making it visible; idling
        // afterwards runs whatever those steps posted.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until cond holds (20 s at most). */
    public static void await(BooleanSupplier cond) {
        // The deadline is 20000 ms of wall-clock time. The condition is checked first, so a
        // condition that already holds returns at once.
        long end = System.currentTimeMillis() + 20000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Real sleep gives background threads (such as network replies) time, while
                // idleFor below advances the looper's clock by the same 5 ms so delayed posts come
                // due.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            looper.idleFor(Duration.ofMillis(5));
        }
    }

    private static String post(String args, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(G1 + "dynreq.php?a=api&args=" + args).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                // Every body gets "&userview=3&appversion=1" appended; callers must already have
                // encoded their own values.
                out.write((body + "&userview=3&appversion=1").getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // HttpURLConnection throws IOException here on an error status, which ends up as
            // UncheckedIOException.
            try (InputStream in = conn.getInputStream()) {
                in.transferTo(bytes);
            }
            return bytes.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Form encoding in UTF-8, so a space becomes '+'.
     */
    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
