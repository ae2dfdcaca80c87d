/*
 * Keeps a SOAP description cache as an in-memory string and hands itself to
 * SoapDescriptionsCache.persistDescription when constructed.
 */
package staging

import cache.CachePersister
import de.zalriza.efa.core.soap.SoapDescriptionsCache
import de.zalriza.efa.core.soap.scpd.SoapDesc

internal class SoapCachePersister(interfaceType: String, soapDesc: SoapDesc) : CachePersister() {
    var cache: String? = ""
        set(value) {
            // Null is stored as an empty string, so read never returns null even though its type
            // allows it.
            field = value ?: ""
        }

    override fun read(): String? = cache

    override fun write(cache: String) {
        this.cache = cache
    }

    init {
        SoapDescriptionsCache.persistDescription(interfaceType, soapDesc, this)
    }
}
