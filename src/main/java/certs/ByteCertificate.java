/*
 * Holds a full certificate byte array and passes only its first 25 bytes to the base class for
 * checking and hashing.
 */
package certs;

import java.util.Arrays;

/**
 * Represents a Google-signed certificate as a byte[].
 */
final class ByteCertificate extends CertificateBase {
    ByteCertificate(byte[] cert) {
        super(Arrays.copyOfRange(cert, 0, 25));
        certificate = cert;
    }

    @Override
    final byte[] getCertificateBytes() {
        return certificate;
    }

    private final byte[] certificate;
}
