/*
 * Simple XML maps a GetAnonymousLoginResponse body into two flags; the root is strict, so unknown
 * child elements make parsing fail.
 */
package de.zalriza.efa.api.models.boxconfig;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetAnonymousLoginResponse")
public class AnonymousLoginResponse {

    @Element(name = "NewX_AVM-DE_AnonymousLoginEnabled")
    private int anonymousLoginEnabled;

    /**
     * Boxed so that an absent element stays null instead of 0.
     */
    @Element(name = "NewX_AVM-DE_ButtonLoginEnabled", required = false)
    private Integer buttonLoginEnabled;
}
