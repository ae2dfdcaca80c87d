package de.zalriza.efa.api.models.utils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Contains a session token
 */
@Root(name = "SessionInfo", strict = false)
public class SessionInfo {

    /**
     * Time to block access by a wrong password / login
     */
    @Element(name = "BlockTime", required = false)
    private int blockTime;

    /**
     * Session token / ID
     */
    @Element(name = "SID", required = false)
    private String sid;

    /**
     * Login challenge
     */
    @Element(name = "Challenge", required = false)
    private String challenge;
}
