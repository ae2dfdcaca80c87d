/*
 * Holds a session id read from an XML response; getSid strips any "sid=" prefix, and isUnset
 * reports whether a real id arrived.
 */
package de.zalriza.efa.api.models.boxconfig;

import app.util.CharSequences;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "X_AVM-DE_CreateUrlSIDResponse", strict = false)
public class CreateUrlSidResponse {

    @Element(name = "NewX_AVM-DE_UrlSID", required = false)
    private String sid = "0000000000000000";

    public String getSid() {
        if (sid == null) {
            return "";
        }
        // replaceAll takes "sid=" as a regex, so "sid=abc" becomes "abc"; the default placeholder
        // comes back unchanged.
        return sid.replaceAll("sid=", "");
    }

    public boolean isUnset() {
        return CharSequences.isEmpty(sid) || sid.equals("0000000000000000");
    }
}
