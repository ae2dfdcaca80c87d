package http

import de.zalriza.efa.core.soap.SoapError

/**
 * The box answers with SOAP error 401 while it blocks logins after failed attempts.
 */
internal fun isBruteForceProtectionError(soapError: SoapError): Boolean = "401" == soapError.errorCode
