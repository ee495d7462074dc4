/*
 * Robolectric tests for SignInCache reading shared preferences, for the certificate list and
 * CertificateInfo equality, and for MainThreadChecker. The certificate tests read fields that are
 * not public through get, and build comparison objects through info, whose getHash and getWrapper
 * return the given values or throw RemoteException.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import auth.signin.SignInCache;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import common.CertificateInfo;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import threading.MainThreadChecker;
import wrapper.WrappedValue;
import wrapper.Wrappers;

/** The library packages that need Android: auth.signin, certs and threading. */
@RunWith(RobolectricTestRunner.class)
public class LibraryAndroidTest {

    @Test
    public void signInCacheLoadsDefaultAccountOrNull() {
        Context context = RuntimeEnvironment.getApplication();
        // The test expects SignInCache to read this preferences file; mode 0 is private mode.
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
        SignInCache cache = SignInCache.getInstance(context);
        // Each step adds one piece and expects null until all are there: nothing stored, then a
        // default id with no account entry, then broken JSON (which must give null rather than
        // throw), then a full entry.
        assertNull(cache.loadDefaultAccount());
        // commit() writes synchronously, so the cache sees the value on the next line.
        prefs.edit().putString("defaultGoogleSignInAccount", "u1").commit();
        assertNull(cache.loadDefaultAccount());
        prefs.edit().putString("googleSignInAccount:u1", "{\"id\":").commit();
        assertNull(cache.loadDefaultAccount());
        prefs.edit().putString("googleSignInAccount:u1",
                "{\"id\":\"u1\",\"email\":\"tester@example.com\"}").commit();
        GoogleSignInAccount account = cache.loadDefaultAccount();
        assertEquals("u1", account.getId());
        assertEquals("tester@example.com", account.getEmail());
    }

    @Test
    public void knownCertificatesAreReleaseThenDebugAndMatchSameHashAndBytes() throws Exception {
        CertificateInfo[] known = (CertificateInfo[]) get("certs.KnownCertificates", "CERTIFICATES");
        assertEquals(2, known.length);
        assertSame(get("certs.CertificateConstants", "RELEASE"), known[0]);
        assertSame(get("certs.CertificateConstants", "DEBUG"), known[1]);
        // Unwrapping gives the raw certificate bytes, which the hash is computed from.
        byte[] bytes = (byte[]) Wrappers.unwrap(known[0].getWrapper());
        assertTrue(bytes.length > 25);
        // The hash covers only the first 25 bytes, which is why the length is first checked to
        // exceed 25.
        assertEquals(Arrays.hashCode(Arrays.copyOf(bytes, 25)), known[0].getHash());
        // A new object with the same hash and a copy of the bytes must be equal, so equality
        // compares content, not identity.
        assertEquals(known[0], info(known[0].getHash(), bytes.clone(), false));
    }

    @Test
    public void certificatesDifferFromOtherOrFailingInfo() throws Exception {
        CertificateInfo[] known = (CertificateInfo[]) get("certs.KnownCertificates", "CERTIFICATES");
        byte[] bytes = (byte[]) Wrappers.unwrap(known[0].getWrapper());
        int hash = known[0].getHash();
        byte[] changed = bytes.clone();
        // Byte 30 lies past the 25 hashed bytes, so this copy keeps the same hash and only a full
        // byte comparison can tell it apart.
        changed[30]++;
        assertNotEquals(known[0], info(hash + 1, bytes, false));
        assertNotEquals(known[0], info(hash, changed, false));
        // A failing lookup must make the objects unequal instead of letting the RemoteException
        // escape.
        assertNotEquals(known[0], info(hash, bytes, true));
        assertNotEquals(known[0], known[1]);
    }

    @Test
    public void mainThreadCheckerTellsMainFromOtherThread() throws Exception {
        // Under Robolectric the test thread itself counts as the main thread.
        assertTrue(MainThreadChecker.isMainThread());
        // Starting at true means the assertion below only passes if the other thread really stored
        // false.
        AtomicBoolean onOther = new AtomicBoolean(true);
        Thread thread = new Thread(() -> onOther.set(MainThreadChecker.isMainThread()));
        thread.start();
        thread.join();
        assertFalse(onOther.get());
    }

    private static Object get(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        // Lets it read fields that are not public; get(null) works because the fields are static.
        f.setAccessible(true);
        return f.get(null);
    }

    private static CertificateInfo info(int hash, byte[] bytes, boolean lookupFails) {
        return new CertificateInfo() {
            @Override
            public int getHash() {
                return hash;
            }

            @Override
            public WrappedValue getWrapper() throws RemoteException {
                if (lookupFails) {
                    throw new RemoteException("lookup failed");
                }
                return Wrappers.wrap(bytes);
            }
        };
    }
}
