package de.zalriza.efa.api.exceptions;

/**
 * A successful HTTP response came without a body.
 */
public class EmptyHttpBodyException extends Exception
{
    public EmptyHttpBodyException()
    {
        super("Empty HTTP body");
    }

    private static final long serialVersionUID = 1L;
}
