/*
 * Unchecked BaseException subtype tagged with the Soap error kind, with a field for a SOAP error
 * code.
 */
package de.zalriza.android.tr064.exceptions;

import de.zalriza.android.tr064.ErrorSource;

public class SoapException extends BaseException {

    private static final long serialVersionUID = -5776510833030353384L;

    private static final ErrorSource.ErrorKind errorKind = ErrorSource.ErrorKind.Soap;
    private String mSoapErrorCode;
}
