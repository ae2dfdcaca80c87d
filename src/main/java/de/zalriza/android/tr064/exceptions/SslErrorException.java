/*
 * Unchecked BaseException subtype that adds no fields or behavior.
 */
package de.zalriza.android.tr064.exceptions;

public class SslErrorException extends BaseException {

    private static final long serialVersionUID = 5930264008537135850L;
}
