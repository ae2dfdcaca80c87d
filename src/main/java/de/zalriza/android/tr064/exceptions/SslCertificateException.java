/*
 * Checked CertificateException subtype with a field for an X.509 certificate chain.
 */
package de.zalriza.android.tr064.exceptions;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class SslCertificateException extends CertificateException {

    private static final long serialVersionUID = -3810837579425797540L;

    private X509Certificate[] mChain;
}
