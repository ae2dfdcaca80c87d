package de.zalriza.efa.api.exceptions;

/**
 * The box does not offer the named device, service or action (it is missing from its
 * descriptions).
 */
public class FeatureUnavailableException extends Exception
{
    public FeatureUnavailableException(String feature)
    {
        super("Feature unavailable: " + feature);
    }

    private static final long serialVersionUID = 1L;
}
