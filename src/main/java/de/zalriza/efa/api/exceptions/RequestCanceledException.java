package de.zalriza.efa.api.exceptions;

import app.util.CharSequences;

/**
 * A {@link RequestCanceledException} is thrown when a request was canceled. Falls back to a default message if none
 * was given.
 */
public class RequestCanceledException extends Exception
{
    @Override
    public String getMessage()
    {
        String message = super.getMessage();
        // With only the implicit no-arg constructor, the stored message is null here unless a
        // subclass supplies one.
        if (!CharSequences.isEmpty(message))
        {
            return message;
        }

        return "The request was canceled";
    }

    private static final long serialVersionUID = 8404692167062372883L;
}
