/*
 * Unchecked BaseException subtype that adds no fields or behavior.
 */
package de.zalriza.android.tr064.exceptions;

public class DataMisformatException extends BaseException {

    private static final long serialVersionUID = 1324993075772323917L;
}
