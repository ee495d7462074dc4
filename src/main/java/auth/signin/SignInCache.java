/*
 * Reads the cached default Google sign-in account from the private preferences file
 * com.google.android.gms.signin. getInstance creates one instance per process under a static lock
 * and binds it to the application context. loadDefaultAccount reads the default account id, then
 * the JSON stored under a key built from that id, and passes it to GoogleSignInAccount.Q. A
 * missing id, a missing entry or a JSONException yields null.
 */
package auth.signin;

import common.Preconditions;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class SignInCache {
    private static final Lock instanceLock = new ReentrantLock();
    private static SignInCache instance;
    private final Lock prefsLock = new ReentrantLock();
    private final SharedPreferences prefs;

    SignInCache(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public static SignInCache getInstance(Context context) {
        Preconditions.checkNotNull(context);
        Lock lock = instanceLock;
        lock.lock();
        try {
            if (instance == null) {
                // The application context keeps the cached instance from holding the caller's
                // activity; contexts passed in later calls are ignored.
                instance = new SignInCache(context.getApplicationContext());
            }
            return instance;
        } finally {
            lock.unlock();
        }
    }

    private static final String buildKey(String prefix, String id) {
        // Example: prefix googleSignInAccount and id 42 give googleSignInAccount:42.
        return prefix + ":" + id;
    }

    public GoogleSignInAccount loadDefaultAccount() {
        String accountJson;
        String defaultId = readString("defaultGoogleSignInAccount");
        // isEmpty covers both a missing key, which reads as null, and an empty stored id.
        if (!TextUtils.isEmpty(defaultId)) {
            accountJson = readString(buildKey("googleSignInAccount", defaultId));
            if (accountJson != null) {
                try {
                    return GoogleSignInAccount.Q(accountJson);
                } catch (JSONException e) {
                }
            }
        }
        return null;
    }

    protected final String readString(String key) {
        // Every preference read goes through this lock; a missing key returns null.
        this.prefsLock.lock();
        try {
            return this.prefs.getString(key, null);
        } finally {
            this.prefsLock.unlock();
        }
    }
}
