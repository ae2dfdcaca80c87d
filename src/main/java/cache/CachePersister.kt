package cache

/**
 * Reads and writes one cached text, e.g. the JSON of the SOAP descriptions of a device (see
 * SoapDescriptionsCache). read() returns null while nothing was written.
 */
abstract class CachePersister {
    abstract fun read(): String?

    abstract fun write(cache: String)
}
