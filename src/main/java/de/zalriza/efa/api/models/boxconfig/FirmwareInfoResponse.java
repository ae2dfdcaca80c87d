/*
 * Simple XML fills this from a GetInfoResponse body, leniently: unknown elements are ignored and
 * every field is optional. Primitive int fields read 0 when their element is missing, while String
 * and Integer fields stay null. Only the setup assistant status has a getter, converted to a
 * nullable Boolean; toString dumps every raw field for logging.
 */
package de.zalriza.efa.api.models.boxconfig;

import conversion.BooleanIntKt;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetInfoResponse", strict = false)
public class FirmwareInfoResponse {

    /**
     * An int rather than an Integer, so "missing" and "0" look the same here, and the same holds
     * for the other two int flags.
     */
    @Element(name = "NewUpgradeAvailable", required = false)
    private int upgradeAvailable;

    @Element(name = "NewPasswordRequired", required = false)
    private int passwordRequired;

    @Element(name = "NewPasswordUserSelectable", required = false)
    private int passwordUserSelectable;

    @Element(name = "NewWarrantyDate", required = false)
    private String warrantyDate;

    @Element(name = "NewX_AVM-DE_Version", required = false)
    private String version;

    @Element(name = "NewX_AVM-DE_DownloadURL", required = false)
    private String downloadUrl;

    @Element(name = "NewX_AVM-DE_InfoURL", required = false)
    private String infoUrl;

    @Element(name = "NewX_AVM-DE_UpdateState", required = false)
    private String updateState;

    /**
     * Boxed so that getSetupAssistantStatus can tell a missing element (null) from an explicit
     * value.
     */
    @Element(name = "NewX_AVM-DE_SetupAssistantStatus", required = false)
    private Integer setupAssistantStatus;

    /**
     * Hands the possibly-null Integer to BooleanIntKt.toNullableBoolean, which is why the return
     * type is Boolean and not boolean.
     */
    public Boolean getSetupAssistantStatus() {
        return BooleanIntKt.toNullableBoolean(this.setupAssistantStatus);
    }

    @Override
    public String toString() {
        // The label matches the XML root name, not the class name; setupAssistantStatus is printed
        // in its raw Integer form, so a missing element shows as 'null'.
        return "GetInfoResponse{" +
                "upgradeAvailable=" + upgradeAvailable +
                ", passwordRequired=" + passwordRequired +
                ", passwordUserSelectable=" + passwordUserSelectable +
                ", warrantyDate='" + warrantyDate + '\'' +
                ", version='" + version + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", infoUrl='" + infoUrl + '\'' +
                ", updateState='" + updateState + '\'' +
                ", setupAssistantStatus='" + setupAssistantStatus + '\'' +
                '}';
    }
}
