/*
 * Certificate values that compare by content. The constructor requires exactly 25 bytes and keeps
 * their array hash. equals accepts any CertificateInfo whose hash matches and whose unwrapped
 * bytes equal this object's getCertificateBytes(), which subclasses supply.
 */
package certs;

import common.CertificateInfo;
import common.CertificateStub;
import common.Preconditions;

import wrapper.WrappedValue;
import wrapper.Wrappers;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Represents a Google-signed certificate.
 */
abstract class CertificateBase extends CertificateStub {
    protected CertificateBase(byte[] cert) {
        Preconditions.checkArgument(cert.length == 25);
        // The hash covers only the 25 bytes given here, which need not match the full bytes
        // getCertificateBytes later returns.
        hash = Arrays.hashCode(cert);
    }

    protected static byte[] stringToBytes(String str) {
        try {
            // ISO-8859-1 maps each char from 0 to 255 to one byte, and every JVM must support it,
            // so the catch only turns an impossible case into an error.
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final int getHash() {
        return hash;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null || !(o instanceof CertificateInfo)) {
            return false;
        }

        try {
            CertificateInfo other = (CertificateInfo) o;
            // The cheap hash check runs first; only on a match are the other bytes unwrapped and
            // compared, and a RemoteException counts as not equal.
            if (other.getHash() != hash) {
                return false;
            }

            WrappedValue wrapped = other.getWrapper();
            if (wrapped == null) return false;
            byte[] certificate = (byte[]) Wrappers.unwrap(wrapped);
            return Arrays.equals(getCertificateBytes(), certificate);
        } catch (RemoteException e) {
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final WrappedValue getWrapper() {
        return Wrappers.wrap(getCertificateBytes());
    }

    /**
     * @return a byte[] representation of the certificate.
     */
    abstract byte[] getCertificateBytes();

    private final int hash;
}
