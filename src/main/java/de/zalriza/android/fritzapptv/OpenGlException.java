package de.zalriza.android.fritzapptv;

/**
 * Exception to be thrown when an Error with the OpenGL ES pipeline occurs.
 */
public class OpenGlException extends RuntimeException {

  /**
   * The exception is unchecked and carries no message or cause. The stack trace is the only
   * context it gives.
   */
  public OpenGlException() {
  }

}
