/*
 * Parses support-data info leniently from XML. Each field is optional and kept raw. Only the mode
 * is interpreted, mapped into the nested Mode enum, and toString shows that mapped mode next to
 * the raw values.
 */
package de.zalriza.efa.api.models.boxconfig;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "X_AVM-DE_GetSupportDataInfoResponse", strict = false)
public class GetSupportDataInfoResponse {
    @Element(name = "NewX_AVM-DE_SupportDataID", required = false)
    private String id;

    @Element(name = "NewX_AVM-DE_SupportDataTimestamp", required = false)
    private String rawTimestamp;

    @Element(name = "NewX_AVM-DE_SupportDataStatus", required = false)
    private String rawStatus;

    @Element(name = "NewX_AVM-DE_SupportDataEnabled", required = false)
    private Integer rawEnabled;

    @Element(name = "NewX_AVM-DE_SupportDataMode", required = false)
    private String rawMode;

    /**
     * Matching ignores case, so "Mesh" or "MESH" gives MESH and "normal" gives NORMAL. Null, empty
     * or any other text ("foo") falls through to UNKNOWN, so callers never get null.
     */
    public Mode getMode() {
        if (rawMode == null) {
            return Mode.UNKNOWN;
        }
        switch (rawMode.toLowerCase()) {
            case "mesh":
                return Mode.MESH;
            case "normal":
                return Mode.NORMAL;
            default:
                return Mode.UNKNOWN;
        }
    }

    @Override
    public String toString() {
        // Calls getMode so the log shows the interpreted mode, while status and enabled stay in
        // their raw string and Integer form.
        return "SupportDataInfo{" +
                "mode='" + getMode() + '\'' +
                ", id='" + id + '\'' +
                ", rawTimestamp='" + rawTimestamp + '\'' +
                ", status='" + rawStatus + '\'' +
                ", enabled='" + rawEnabled + '\'' +
                '}';
    }

    public enum Mode {
        NORMAL, MESH, UNKNOWN
    }

    public enum Status {
        UNKNOWN, OK, PREPARING, ERROR, CREATING
    }
}
