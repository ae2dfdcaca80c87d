/*
 * Reads a GetConfigResponse body through Simple XML into six Permission fields and two Strings.
 * Each element is optional and the root is not strict, so absent elements leave null and unknown
 * ones are ignored; toString is the only behaviour.
 */
package de.zalriza.efa.api.models.appregistration;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (name = "GetConfigResponse", strict = false)
public class AppRegistrationConfigResponse
{
    @Element (name = "NewConfigRight", required = false)
    private Permission configPermission;

    @Element (name = "NewAppRight", required = false)
    private Permission appPermission;

    @Element (name = "NewNasRight", required = false)
    private Permission nasPermission;

    @Element (name = "NewPhoneRight", required = false)
    private Permission phonePermission;

    @Element (name = "NewDialRight", required = false)
    private Permission dialPermission;

    @Element (name = "NewHomeautoRight", required = false)
    private Permission homeautoPermission;

    // NewInternetRights and the following NewAccessFromInternet are kept as raw Strings, not read
    // into Permission.
    @Element (name = "NewInternetRights", required = false)
    private String internetPermission;

    @Element (name = "NewAccessFromInternet", required = false)
    private String accessFromInternet;

    @Override
    public String toString()
    {
        // Permission fields print through their own toString, and the two Strings appear inside
        // single quotes.
        return "AppRegistrationConfigResponse{configPermission=" + configPermission + ", appPermission="
                + appPermission + ", nasPermission=" + nasPermission + ", phonePermission=" + phonePermission
                + ", dialPermission=" + dialPermission + ", homeautoPermission=" + homeautoPermission
                + ", internetPermission='" + internetPermission + '\'' + ", accessFromInternet='" + accessFromInternet
                + '\'' + '}';
    }

}
