package monitoring

// Retrofit service interfaces of the SOAP component (see de.zalriza.efa.core.soap.SoapComponent).
// The TV app calls none of their actions, so they declare none.

interface LogService

interface ReportService

interface StatusService
