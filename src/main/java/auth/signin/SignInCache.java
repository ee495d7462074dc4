package auth.signin;

import common.Preconditions;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/**
 * Process-wide holder of one SharedPreferences file; every read is serialized through prefsLock.
 */
public class SignInCache {
    private static final Lock instanceLock = new ReentrantLock();
    private static SignInCache instance;
    private final Lock prefsLock = new ReentrantLock();
    private final SharedPreferences prefs;

    SignInCache(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInCache getInstance(Context context) {
        Preconditions.checkNotNull(context);
        Lock lock = instanceLock;
        lock.lock();
        try {
            if (instance == null) {
                // The application context is kept so the singleton never holds on to the first
                // caller's activity.
                instance = new SignInCache(context.getApplicationContext());
            }
            return instance;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Joins two parts with a colon, e.g. "googleSignInAccount" and "abc" give
     * "googleSignInAccount:abc".
     */
    private static final String buildKey(String value, String value2) {
        return value + ":" + value2;
    }

    /**
     * Returns null when no default id is stored, its account entry is missing, or the stored JSON
     * fails to parse.
     */
    public GoogleSignInAccount loadDefaultAccount() {
        String string;
        GoogleSignInAccount dataString = null;
        String string2 = readString("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(string2)) {
            string = readString(buildKey("googleSignInAccount", string2));
            if (string != null) {
                try {
                    return GoogleSignInAccount.Q(string);
                } catch (JSONException e) {
                }
            }
        }
        return dataString;
    }

    protected final String readString(String str) {
        this.prefsLock.lock();
        try {
            str = this.prefs.getString(str, null);
            return str;
        } finally {
            this.prefsLock.unlock();
        }
    }
}
