package de.zalriza.efa.core.soap.scpd.interfaces;

import de.zalriza.efa.core.soap.scpd.Scpd;
import de.zalriza.efa.core.soap.scpd.SoapDesc;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Fetches device descriptions and SCPDs; paths are relative to the TR-064 base URL.
 */
public interface SoapDescService {

    @GET("{path}")
    Call<SoapDesc> fetchDescription(@Path(value = "path", encoded = true) String path);

    @GET("{path}")
    Call<Scpd> fetchScpd(@Path(value = "path", encoded = true) String path);
}
