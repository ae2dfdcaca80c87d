/*
 * Reads facts about the box in three ways. getFriendlyName fetches the device description through
 * the settings' descriptions cache, and getJasonBoxInfo sends its own plain HTTP GET. getUserList
 * wraps a SOAP action in a SoapCall that does nothing until it is invoked. The settings and the
 * account service come in through the package-private constructor.
 */
package client;

import de.zalriza.efa.api.models.boxconfig.JasonBoxInfo;
import de.zalriza.efa.api.models.boxconfig.UserName;
import de.zalriza.efa.core.soap.scpd.SoapDesc;
import de.zalriza.efa.core.soap.scpd.SoapDescDefaults;
import de.zalriza.efa.core.soap.tr064.actions.lanconfigsecurity.GetUserList;

import http.HttpResponseHandler;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.simpleframework.xml.core.Persister;

import services.AccountService;

/**
 * The box itself: its name, its box info and its users.
 */
public class BoxCore {

    private final ClientImpl.Settings settings;
    private final AccountService accountService;

    BoxCore(final ClientImpl.Settings settings, final AccountService accountService) {
        this.settings = settings;
        this.accountService = accountService;
    }

    /**
     * The friendlyName of the box's TR-064 device description.
     */
    public String getFriendlyName() throws Exception {
        // The description is fetched from the location of the IGD entry in SoapDescDefaults.
        final String location = SoapDescDefaults.getInfo(SoapDescDefaults.IGD).getLocation();
        final SoapDesc desc = HttpResponseHandler.unwrapResponseOrThrow(
                settings.getDescriptionsCache().getSoapDescService().fetchDescription(location).execute());
        return desc.device.friendlyName;
    }

    /**
     * {@code http://<box>/jason_boxinfo.xml}, read without authentication.
     */
    public JasonBoxInfo getJasonBoxInfo() throws Exception {
        // A new client is built for this one request with the settings' timeout for connect and
        // read, and with no authenticator, since the file needs no login.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(settings.getTimeoutMillis(), TimeUnit.MILLISECONDS)
                .readTimeout(settings.getTimeoutMillis(), TimeUnit.MILLISECONDS)
                .build();
        final Request request = new Request.Builder().url("http://" + settings.getHost() + "/jason_boxinfo.xml").build();
        // try-with-resources closes the response, also when the status check throws.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new de.zalriza.efa.api.exceptions.HttpException(response.code(), response.message(), null);
            }
            // Passing false for strict lets the parser skip XML elements that JasonBoxInfo does
            // not map.
            return new Persister().read(JasonBoxInfo.class, response.body().string(), false);
        }
    }

    /**
     * The box's users (LANConfigSecurity#X_AVM-DE_GetUserList); no login needed.
     */
    public SoapCall<List<UserName>> getUserList() {
        // Nothing is sent until the returned SoapCall is invoked. The settings go to
        // unwrapResponse together with the response, and the list is then taken from the unwrapped
        // result.
        return () -> HttpResponseHandler.unwrapResponse(
                accountService.getUserList(new GetUserList()).execute(), settings).getUserList();
    }

    public int getPort() {
        return settings.getPort();
    }
}
