package de.zalriza.efa.api.exceptions;

import app.util.CharSequences;
import app.util.Preconditions;

/**
 * {@link SoapException} represents a SOAP Fault Message.
 */
public class SoapException extends Exception
{

    private final String soapErrorCode;
    private final String soapErrorDescription;

    public SoapException(String soapErrorCode, String soapErrorDescription)
    {
        Preconditions.checkNotEmpty(soapErrorCode, "soapErrorCode");
        this.soapErrorCode = soapErrorCode;

        // Not required, we provide a sensible fallback for this below.
        this.soapErrorDescription = soapErrorDescription;
    }

    @Override
    public String getMessage()
    {
        // Only the description feeds the message; the code stays out of it. An empty description
        // yields the fixed fallback text, never an empty message.
        if (CharSequences.isEmpty(this.soapErrorDescription))
        {
            return "No error description found";
        }

        return this.soapErrorDescription;
    }

}
