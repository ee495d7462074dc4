package certs;

/**
 * The project's two signing certificates, release and debug. Their bytes are the project's own
 * made-up data, not any published certificate.
 */
final class CertificateConstants {
    private CertificateConstants() {
    }

    static final CertificateBase RELEASE = new ByteCertificate(new byte[] {
            -18, 30, -103, -75, 38, -115, 22, -104, -38, 96,
            -111, 79, -117, -56, 36, 119, 11, -96, -34, 122,
            -102, -85, 114, -22, 9, 63, 81, 77, -44, 68,
            -76, -23, 60, -119, 99, 96, 43, 0, 95, -20,
    });

    static final CertificateBase DEBUG = new ByteCertificate(new byte[] {
            125, -88, -107, 62, 36, -78, 78, -59, 24, -51,
            65, -44, -58, -93, 31, 102, 13, 119, -53, 118,
            -111, -86, 35, 71, 88, 106, 25, 44, -63, 95,
            -92, -20, 28, 96, -38, 89, 52, -117, -38, 76,
    });
}
