/*
 * Unchecked root exception that the data-format, SOAP and SSL-error exceptions extend.
 */
package de.zalriza.android.tr064.exceptions;

public class BaseException extends RuntimeException {

    private static final long serialVersionUID = 632362172265915450L;
}
