package certs;

/**
 * A collection of known certificates.
 */
abstract class KnownCertificates {
    /**
     * Order of entries is release first, then debug; callers iterating this array see them in that
     * order.
     */
    static final CertificateBase[] CERTIFICATES = {
        CertificateConstants.RELEASE,
        CertificateConstants.DEBUG,
    };
}
