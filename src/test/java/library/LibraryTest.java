/*
 * Plain JUnit tests for the exception messages of the api package, for ResultHolder, and for
 * ThrowableSuppressor from the exception and suppression packages. Both suppressors sit in
 * SUPPRESSORS, so each suppressor test runs the same checks on both.
 */
package library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import api.ApiException;
import api.MissingFeatureException;
import api.Result;
import api.ResultHolder;
import api.StatusException;
import certs.Feature;
import com.google.android.gms.common.api.Status;
import org.junit.Test;

/** The plain-Java library packages: api, exception and suppression. */
public class LibraryTest {

    /**
     * Both are anonymous subclasses with empty bodies, so the tests exercise the inherited
     * behaviour; the array type requires suppression.ThrowableSuppressor to be assignable to
     * exception.ThrowableSuppressor.
     */
    private static final exception.ThrowableSuppressor[] SUPPRESSORS = {
        new exception.ThrowableSuppressor() {}, new suppression.ThrowableSuppressor() {}
    };

    @Test
    public void exceptionsShowStatusCodeAndMessage() {
        ApiException api = new ApiException(new Status(7, "Service busy"));
        // The message is "code: message", e.g. 7 and "Service busy" give "7: Service busy"; a null
        // message leaves just "8: " below.
        assertEquals("7: Service busy", api.getMessage());
        assertEquals(7, api.getStatusCode());
        assertEquals("8: ", new StatusException(new Status(8, null)).getMessage());
    }

    @Test
    public void missingFeatureNamesTheFeature() {
        assertEquals("Missing maps", new MissingFeatureException(new Feature("maps")).getMessage());
    }

    @Test
    public void resultHolderKeepsLastResult() {
        // A local subclass exposes getResult to the test.
        class Holder extends ResultHolder {
            Result get() {
                return getResult();
            }
        }
        Holder holder = new Holder();
        Result first = () -> new Status(1, null);
        Result last = () -> new Status(2, null);
        holder.setResult(first);
        // The second setResult replaces the first instead of being ignored.
        holder.setResult(last);
        assertSame(last, holder.get());
    }

    @Test
    public void suppressorsAttachSuppressedAndGiveRandom() {
        for (exception.ThrowableSuppressor suppressor : SUPPRESSORS) {
            Exception cause = new Exception("cause");
            Exception other = new Exception("other");
            suppressor.addSuppressed(cause, other);
            assertArrayEquals(new Throwable[] {other}, cause.getSuppressed());
            // createDelegate must yield a random source whose nextInt(10) stays within 0 to 9.
            int n = suppressor.createDelegate().nextInt(10);
            assertTrue(n >= 0 && n < 10);
        }
    }

    @Test
    public void suppressorsRejectNullArguments() {
        for (exception.ThrowableSuppressor suppressor : SUPPRESSORS) {
            Exception cause = new Exception("cause");
            // A null as either argument must be rejected.
            for (Throwable[] args : new Throwable[][] {{null, cause}, {cause, null}}) {
                try {
                    suppressor.addSuppressed(args[0], args[1]);
                    fail("null accepted by " + suppressor.getClass());
                } catch (NullPointerException expected) {
                    // rejected
                }
            }
            // Even after both rejections the cause must carry no suppressed throwable, so the
            // rejection must happen before anything is attached.
            assertEquals(0, cause.getSuppressed().length);
        }
    }
}
