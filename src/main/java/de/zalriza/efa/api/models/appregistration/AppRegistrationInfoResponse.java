/*
 * Maps the body of a GetInfoResponse message onto private fields through the Simple XML
 * annotations, which fill them by reflection; toString is the only method. Every element is marked
 * required = false and the root is not strict, so unknown elements are skipped and absent ones
 * leave Java defaults: 0 for the int limits, and null for the String character sets and for the
 * two Integer filter limits. Nothing here checks that a Min value stays below its Max value or
 * that the sets are non-empty.
 */
package de.zalriza.efa.api.models.appregistration;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict = false a document may carry elements that have no matching field here, and reading
 * it still succeeds instead of failing on the unknown name.
 */
@Root (name = "GetInfoResponse", strict = false)
public class AppRegistrationInfoResponse
{
    // If NewMinCharsAppId is absent this stays 0, so a zero here cannot be told apart from a limit
    // the response actually sent as 0.
    @Element (name = "NewMinCharsAppId", required = false)
    private int minCharactersAppId;

    @Element (name = "NewMaxCharsAppId", required = false)
    private int maxCharactersAppId;

    // String sets such as this one stay null when the element is missing; toString then prints the
    // text null between single quotes.
    @Element (name = "NewAllowedCharsAppId", required = false)
    private String allowedCharactersAppId;

    @Element (name = "NewMinCharsAppDisplayName", required = false)
    private int minCharactersAppDisplayName;

    @Element (name = "NewMaxCharsAppDisplayName", required = false)
    private int maxCharactersAppDisplayName;

    @Element (name = "NewMinCharsAppUsername", required = false)
    private int minCharactersAppUserName;

    @Element (name = "NewMaxCharsAppUsername", required = false)
    private int maxCharactersAppUserName;

    @Element (name = "NewAllowedCharsAppUsername", required = false)
    private String allowedCharactersAppUserName;

    @Element (name = "NewMinCharsAppPassword", required = false)
    private int minCharactersAppPassword;

    @Element (name = "NewMaxCharsAppPassword", required = false)
    private int maxCharactersAppPassword;

    @Element (name = "NewAllowedCharsAppPassword", required = false)
    private String allowedCharactersAppPassword;

    @Element (name = "NewMinCharsIPSecIdentifier", required = false)
    private int minCharactersIpSecIdentifier;

    @Element (name = "NewMaxCharsIPSecIdentifier", required = false)
    private int maxCharactersIpSecIdentifier;

    @Element (name = "NewAllowedCharsIPSecIdentifier", required = false)
    private String allowedCharactersIpSecIdentifier;

    // This element and the next come without a Min/Max pair; only their allowed-characters strings
    // are read.
    @Element (name = "NewAllowedCharsCryptAlgos", required = false)
    private String allowedCharactersCryptoAlgorithms;

    @Element (name = "NewAllowedCharsAppAVMAddress", required = false)
    private String allowedCharactersAppAvmAddress;

    @Element (name = "NewMinCharsIPSecPreSharedKey", required = false)
    private int minCharactersIpSecPreSharedKey;

    @Element (name = "NewMaxCharsIPSecPreSharedKey", required = false)
    private int maxCharactersIpSecPreSharedKey;

    @Element (name = "NewAllowedCharsIPSecPreSharedKey", required = false)
    private String allowedCharactersIpSecPreSharedKey;

    @Element (name = "NewMinCharsIPSecXauthUsername", required = false)
    private int minCharactersIpSecXauthUserName;

    @Element (name = "NewMaxCharsIPSecXauthUsername", required = false)
    private int maxCharactersIpSecXauthUserName;

    @Element (name = "NewAllowedCharsIPSecXauthUsername", required = false)
    private String allowedCharactersIpSecXauthUserName;

    @Element (name = "NewMinCharsIPSecXauthPassword", required = false)
    private int minCharactersIpSecXauthPassword;

    @Element (name = "NewMaxCharsIPSecXauthPassword", required = false)
    private int maxCharactersIpSecXauthPassword;

    @Element (name = "NewAllowedCharsIPSecXauthPassword", required = false)
    private String allowedCharactersIpSecXauthPassword;

    // Unlike the other limits these two are Integer, so a missing NewMinCharsFilter or
    // NewMaxCharsFilter reads as null rather than 0; code that unboxes them must check for null
    // first or it throws NullPointerException.
    @Element (name = "NewMinCharsFilter", required = false)
    private Integer minCharactersFilter;

    @Element (name = "NewMaxCharsFilter", required = false)
    private Integer maxCharactersFilter;

    @Element (name = "NewAllowedCharsFilter", required = false)
    private String allowedCharactersFilter;

    @Override
    public String toString()
    {
        // Builds one line with every field in declaration order: ints print as plain numbers,
        // Strings sit inside single quotes, so an absent set shows as 'null', while the Integer
        // filter limits show a bare null.
        return "AppRegistrationInfoResponse{" + "minCharactersAppId=" + minCharactersAppId + ", maxCharactersAppId="
                + maxCharactersAppId + ", allowedCharactersAppId='" + allowedCharactersAppId + '\''
                + ", minCharactersAppDisplayName=" + minCharactersAppDisplayName + ", maxCharactersAppDisplayName="
                + maxCharactersAppDisplayName + ", minCharactersAppUserName=" + minCharactersAppUserName
                + ", maxCharactersAppUserName=" + maxCharactersAppUserName + ", allowedCharactersAppUserName='"
                + allowedCharactersAppUserName + '\'' + ", minCharactersAppPassword=" + minCharactersAppPassword
                + ", maxCharactersAppPassword=" + maxCharactersAppPassword + ", allowedCharactersAppPassword='"
                + allowedCharactersAppPassword + '\'' + ", minCharactersIpSecIdentifier=" + minCharactersIpSecIdentifier
                + ", maxCharactersIpSecIdentifier=" + maxCharactersIpSecIdentifier
                + ", allowedCharactersIpSecIdentifier='" + allowedCharactersIpSecIdentifier + '\''
                + ", allowedCharactersCryptoAlgorithms='" + allowedCharactersCryptoAlgorithms + '\''
                + ", allowedCharactersAppAvmAddress='" + allowedCharactersAppAvmAddress + '\''
                + ", minCharactersIpSecPreSharedKey=" + minCharactersIpSecPreSharedKey
                + ", maxCharactersIpSecPreSharedKey=" + maxCharactersIpSecPreSharedKey
                + ", allowedCharactersIpSecPreSharedKey='" + allowedCharactersIpSecPreSharedKey + '\''
                + ", minCharactersIpSecXauthUserName=" + minCharactersIpSecXauthUserName
                + ", maxCharactersIpSecXauthUserName=" + maxCharactersIpSecXauthUserName
                + ", allowedCharactersIpSecXauthUserName='" + allowedCharactersIpSecXauthUserName + '\''
                + ", minCharactersIpSecXauthPassword=" + minCharactersIpSecXauthPassword
                + ", maxCharactersIpSecXauthPassword=" + maxCharactersIpSecXauthPassword
                + ", allowedCharactersIpSecXauthPassword='" + allowedCharactersIpSecXauthPassword + '\''
                + ", minCharactersFilter=" + minCharactersFilter + ", maxCharactersFilter=" + maxCharactersFilter
                + ", allowedCharactersFilter='" + allowedCharactersFilter + '\'' + '}';
    }

}
