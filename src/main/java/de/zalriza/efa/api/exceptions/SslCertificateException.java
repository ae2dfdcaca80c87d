package de.zalriza.efa.api.exceptions;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * An {@link SslCertificateException} is thrown, when trying to validate a certificate that is not trusted or has no
 * matching host name.
 */
public class SslCertificateException extends CertificateException
{

    private X509Certificate[] chain;

    /**
     * This constructor leaves the message null; only the chain is kept.
     */
    public SslCertificateException(X509Certificate[] chain)
    {
        this.chain = chain;
    }

    public SslCertificateException(X509Certificate[] chain, Throwable e)
    {
        // A null cause gives an empty message instead of failing on e.getMessage().
        super(e == null ? "" : e.getMessage(), e);
        this.chain = chain;
    }

    /**
     * Message text for a failed host-name check; the host is wrapped in angle brackets.
     */
    public static String hostMismatchMessage(String hostName)
    {
        return "Certificate for <" + hostName + "> doesn't match common name or any of the subject alternative names";
    }

    private static final long serialVersionUID = -3810837579425797540L;

}
