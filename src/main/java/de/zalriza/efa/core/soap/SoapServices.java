/*
 * Declares the service proxies that SoapComponent hands out. Its own resolved implementation fills
 * them from the client registry, and Settings can supply another implementation in its place.
 */
package de.zalriza.efa.core.soap;

import services.AccountService;
import services.DataService;
import services.Epg;
import services.EventService;
import services.FileService;
import services.GatewayService;
import services.HostService;
import services.InternetService;
import app.media.MediaApi;
import services.SystemService;

import zalveto.ZalveToApi;

public interface SoapServices {

    MediaApi getUpnpService();

    HostService getHostService();

    ZalveToApi getDiagnosticsService();

    DataService getDataService();

    EventService getEventService();

    SystemService getSystemService();

    AccountService getAccountService();

    InternetService getInternetService();

    GatewayService getGatewayService();

    FileService getFileService();

    Epg getVoiceService();
}
