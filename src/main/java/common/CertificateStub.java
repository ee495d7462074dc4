package common;

/**
 * Base of the local certificates that other parties see as a {@link CertificateInfo}.
 */
public abstract class CertificateStub implements CertificateInfo {
}
