/*
 * Wraps a mutable list of MloNode entries read from MLONode elements placed directly under
 * MLOList, with no wrapper element. An absent list leaves the empty default.
 */
package de.zalriza.efa.api.models.wlanconfiguration

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "MLOList")
class MloList(@field:ElementList(entry = "MLONode", inline = true, required = false) private var _nodes: MutableList<MloNode> = mutableListOf()) {

    /**
     * Renders the nodes comma-separated inside braces; an empty list gives MloList{nodes={}}.
     */
    override fun toString(): String {
        return "MloList{" +
                "nodes=" + this._nodes.joinToString(separator = ", ", prefix = "{", postfix = "}") +
                "}"
    }
}
