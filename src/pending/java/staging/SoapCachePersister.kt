package staging

import common.CachePersister
import de.zalriza.efa.core.soap.SoapDescriptionsCache
import de.zalriza.efa.core.soap.scpd.SoapDesc

internal class SoapCachePersister(interfaceType: String, soapDesc: SoapDesc) : CachePersister() {
    /**
     * Null assignments become an empty string, so reads never yield null.
     */
    override var cache: String? = ""
        set(value) {
            field = value ?: ""
        }

    init {
        // Constructing an instance persists the description.
        SoapDescriptionsCache.persistDescription(interfaceType, soapDesc, this)
    }
}
