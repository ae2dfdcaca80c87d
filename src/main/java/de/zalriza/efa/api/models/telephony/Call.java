package de.zalriza.efa.api.models.telephony;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Contains the call info
 */
@Root(name = "Call", strict = false)
public class Call {
    /**
     * For identifying the call
     */
    @Element(name = "Id", required = false)
    private long id;

    /**
     * Port used for this call
     */
    @Element(name = "Port", required = false)
    private String port;

    /**
     * Type of this call
     */
    @Element(name = "Type", required = false)
    private int type;

    /**
     * Caller of this call
     */
    @Element(name = "Caller", required = false)
    private String caller;

    /**
     * Called party of this call
     */
    @Element(name = "Called", required = false)
    private String called;

    /**
     * Name of the calling caller
     */
    @Element(name = "Name", required = false)
    private String name;

    /**
     * Number of the caller
     */
    @Element(name = "CallerNumber", required = false)
    private String callerNumber;

    /**
     * Number of the called party
     */
    @Element(name = "CalledNumber", required = false)
    private String calledNumber;

    /**
     * Number type of this call
     */
    @Element(name = "Numbertype", required = false)
    private String numbertype;

    /**
     * Device involved
     */
    @Element(name = "Device", required = false)
    private String device;

    /**
     * Date of the call
     */
    @Element(name = "Date", required = false)
    private String date;

    /**
     * Length of the call
     */
    @Element(name = "Duration", required = false)
    private String duration;

    /**
     * Path belonging to this call
     */
    @Element(name = "Path", required = false)
    private String path;

    /**
     * This element has no description. Like every int field in this class, it reads 0 when
     * missing. Date and duration are kept as raw strings and are not parsed here.
     */
    @Element(name = "Count", required = false)
    private int count;

    /**
     * The type of the network that the caller is using for the phone call.
     */
    public enum TelephonyNetworkType {

        /**
         * This call is from a fixed line phone
         */
        FIXEDLINE,

        /**
         * This call is from a SIP user
         */
        SIP,

        /**
         * This call is from a mobile phone user
         */
        MOBILE,

        /**
         * This call's telephony network type is currently unknown.
         */
        UNSPECIFIED
    }

    /**
     * The type of a call
     */
    public enum CallType {

        /**
         * These constants carry no explicit codes, so ordinal order is their only numbering.
         * Reordering or inserting constants changes ordinal() for any code that depends on it.
         */
        MISSED,
        INCOMING,
        OUTGOING,
        REJECTED,
        UNSPECIFIED,
        ACTIVE_INCOMING,
        ACTIVE_OUTGOING
    }
}
