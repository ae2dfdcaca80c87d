/*
 * Holds the ten elements of a RegisterApp body for Simple XML. Unlike the response classes, none
 * of its elements sets required = false, so Simple rejects a document that lacks any of them.
 */
package de.zalriza.efa.api.models.appregistration;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (name = "RegisterApp", strict = false)
public class RegisterApp
{

    @Element (name = "NewAppId")
    private String appId;
    @Element (name = "NewAppDisplayName")
    private String displayName;
    @Element (name = "NewAppDeviceMAC")
    private String deviceMac;
    @Element (name = "NewAppUsername")
    private String username;
    @Element (name = "NewAppPassword")
    private String password;
    @Element (name = "NewAppRight")
    private Permission appPermission;
    @Element (name = "NewNasRight")
    private Permission nasPermission;
    @Element (name = "NewPhoneRight")
    private Permission phonePermission;
    @Element (name = "NewHomeautoRight")
    private Permission homeautoPermission;
    @Element (name = "NewAppInternetRights")
    private String internetRights;

    @Override
    public String toString()
    {
        // The password field is never read here: the fixed text SECRET takes its place, so the
        // password value never appears in the returned text, while the other fields print as they
        // are.
        return "RegisterApp{" + "appId='" + appId + '\'' + ", displayName='" + displayName + '\'' + ", deviceMac='"
                + deviceMac + '\'' + ", username='" + username + '\'' + ", password='" + "SECRET" + '\''
                + ", appPermission=" + appPermission + ", nasPermission=" + nasPermission + ", phonePermission="
                + phonePermission + ", homeautoPermission=" + homeautoPermission + ", internetRights='" + internetRights
                + '\'' + '}';
    }

}
