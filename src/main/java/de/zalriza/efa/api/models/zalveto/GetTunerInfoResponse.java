package de.zalriza.efa.api.models.zalveto;

import conversion.BooleanIntKt;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Contains parameters of a specific tuner
 */
@Root(name = "X_AVM-DE_GetTunerInfoResponse", strict = false)
public class GetTunerInfoResponse {

    /**
     * State of this tuner
     */
    @Element(name = "NewX_AVM-DE_Used", required = false)
    private int used;

    /**
     * Currently selected channel of this tuner
     */
    @Element(name = "NewX_AVM-DE_ChannelName", required = false)
    private String channelName;

    /**
     * Number of clients using this tuner
     */
    @Element(name = "NewX_AVM-DE_ClientCount", required = false)
    private int clientCount;

    /**
     * IP addresses of the clients using this tuner
     */
    @Element(name = "NewX_AVM-DE_IPAddresses", required = false)
    private String ipAddresses;

    /**
     * Signal-to-noise ratio
     */
    @Element(name = "NewX_AVM-DE_SignalNoiseRatio", required = false)
    private float signalNoiseRatio;

    /**
     * Signal power
     */
    @Element(name = "NewX_AVM-DE_SignalPower", required = false)
    private float signalPower;

    /**
     * Is this tuner a locked one?
     */
    @Element(name = "NewX_AVM-DE_HasLock", required = false)
    private int hasLock;

    /**
     * Every field here is optional. Strings read as null and numbers as 0 when the element is
     * missing, so a 0 reading looks the same as no reading.
     */
    public String getChannelName() {
        return channelName;
    }

    public int getClientCount() {
        return clientCount;
    }

    /**
     * This is the raw string as received. Callers must split it into single addresses themselves.
     */
    public String getIpAddresses() {
        return ipAddresses;
    }

    public float getSignalNoiseRatio() {
        return signalNoiseRatio;
    }

    public float getSignalPower() {
        return signalPower;
    }

    /**
     * The device sends this flag as an integer, and BooleanIntKt turns it into a boolean. A
     * missing element leaves the field at 0 before that conversion.
     */
    public boolean isHasLock() {
        return BooleanIntKt.toBoolean(hasLock);
    }

    public boolean isUsed() {
        return BooleanIntKt.toBoolean(used);
    }
}
