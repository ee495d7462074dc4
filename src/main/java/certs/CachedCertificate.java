package certs;

import java.lang.ref.WeakReference;

/**
 * Represents a Google-signed certificate as a byte[] cached in a weak reference.
 */
abstract class CachedCertificate extends CertificateBase {
    /**
     * Shared initial reference that holds nothing.
     */
    private static final WeakReference<byte[]> EMPTY_REF =
            new WeakReference<byte[]>(null);
    private WeakReference<byte[]> cachedRef = EMPTY_REF;

    CachedCertificate(byte[] cert) {
        super(cert);
    }

    @Override
    final byte[] getCertificateBytes() {
        // Locking keeps one thread's recompute and reference swap from interleaving with another's
        // read; bytes may still be recomputed after collection.
        synchronized (this) {
            byte[] r = cachedRef.get();
            if (r == null) {
                r = computeBytes();
                cachedRef = new WeakReference<>(r);
            }
            return r;
        }
    }

    /**
     * @return a byte[] representation of the certificate.
     */
    protected abstract byte[] computeBytes();
}
