/*
 * Sets up SOAP access to one server from a Settings object. The constructor builds a configured
 * client, which also serves as the service registry, and a plain HTTP client. It then takes the
 * service set from the settings, or resolves default proxies from that registry. Resolving the
 * defaults also starts a descriptions cache through the HTTP client when the settings lack one.
 * getOrCreateChild lazily adds a second component for a secure port, and shutdown closes both
 * clients of this component and then those of the child.
 */
package de.zalriza.efa.core.soap;

import de.zalriza.efa.core.soap.scpd.interfaces.SoapDescService;

import services.AccountService;
import services.AppPreferences;
import services.AppSettings;
import services.BootService;
import services.CallService;
import services.Channellist;
import services.DataService;
import services.Epg;
import services.EventService;
import services.FileService;
import services.GatewayService;
import services.HostService;
import services.InternetService;
import services.JobService;
import services.LanService;
import app.media.MediaApi;
import services.NetworkService;
import services.QuotaService;
import services.RouterService;
import services.SerializerService;
import services.SortingService;
import services.SystemService;

import app.util.Preconditions;

import client.ClientImpl.Settings;

import http.Component;
import http.ServiceRegistry;

import java.util.concurrent.Executor;

import monitoring.LogService;
import monitoring.ReportService;
import zalveto.ZalveToApi;
import monitoring.StatusService;

public class SoapComponent implements Component<SoapServices> {

    /**
     * Settings this component was built from; the child is built from a copy of them, not from
     * this instance.
     */
    private final Settings config;
    /**
     * Configured client that is passed to the resolved services as their ServiceRegistry and
     * supplies the Retrofit callback executor.
     */
    private final ConfiguredSoapClient caches;
    /**
     * HTTP client used here only to create the description service for the descriptions cache; it
     * is closed along with the configured client on shutdown.
     */
    private final HttpSoapClient sessions;
    private final Executor executor;

    /**
     * Either the set supplied by the settings or the resolved default proxies, assigned once in
     * the constructor.
     */
    private SoapServices services;

    /**
     * Secure-port component built on the first getOrCreateChild call; null until then, or if
     * building it failed.
     */
    private SoapComponent child;

    public SoapComponent(Settings config) {
        Preconditions.checkNotNull(config, "config");
        this.config = config;

        // Both clients must exist before the services are resolved below, since the inner
        // ResolvedSoapServices reads sessions from this instance.
        this.caches = new ConfiguredSoapClient(config);
        this.sessions = new HttpSoapClient(config);
        this.executor = this.caches.getRetrofit().callbackExecutor();

        // Settings may supply their own service set, in which case no proxies are resolved and the
        // descriptions cache is not touched here.
        services = config.getSoapIf();
        if (services == null) { // none configured, use the default service proxies
            services = new ResolvedSoapServices(config, caches);
        }
    }

    /**
     * Non-static so that it can reach the outer sessions client when it builds the descriptions
     * cache.
     */
    private class ResolvedSoapServices implements SoapServices {

        private ResolvedSoapServices(Settings config, ServiceRegistry caches) {
            // The started cache is stored back into the settings, so a later component over the
            // same Settings object finds it set and skips this step.
            if (config.getDescriptionsCache() == null) {
                SoapDescriptionsCache cache = new SoapDescriptionsCache(config,
                        sessions.create(SoapDescService.class));
                config.setDescriptionsCache(cache.startInitialization());
            }
            // Each proxy is fetched from the registry once here, and the getters below return
            // these same instances for the life of the object.
            accounts = caches.get(AccountService.class);
            data = caches.get(DataService.class);
            dc = caches.get(NetworkService.class);
            event = caches.get(EventService.class);
            sys = caches.get(SystemService.class);
            jobs = caches.get(JobService.class);
            file = caches.get(FileService.class);
            lan = caches.get(LanService.class);
            quota = caches.get(QuotaService.class);
            hosts = caches.get(HostService.class);
            call = caches.get(CallService.class);
            channels = caches.get(Channellist.class);
            inet = caches.get(InternetService.class);
            appsettings = caches.get(AppSettings.class);
            sortings = caches.get(SortingService.class);
            boot = caches.get(BootService.class);
            preferences = caches.get(AppPreferences.class);
            voice = caches.get(Epg.class);
            gateway = caches.get(GatewayService.class);
            serializer = caches.get(SerializerService.class);
            router = caches.get(RouterService.class);
            upnp = caches.get(MediaApi.class);
            status = caches.get(StatusService.class);
            log = caches.get(LogService.class);
            diagnostics = caches.get(ZalveToApi.class);
            reports = caches.get(ReportService.class);
        }

        @Override public MediaApi getUpnpService() {
            return upnp;
        }

        @Override public HostService getHostService() {
            return hosts;
        }

        @Override public ZalveToApi getDiagnosticsService() {
            return diagnostics;
        }

        @Override public DataService getDataService() {
            return data;
        }

        @Override public EventService getEventService() {
            return event;
        }

        @Override public SystemService getSystemService() {
            return sys;
        }

        @Override public AccountService getAccountService() {
            return accounts;
        }

        @Override public InternetService getInternetService() {
            return inet;
        }

        @Override public GatewayService getGatewayService() {
            return gateway;
        }

        @Override public FileService getFileService() {
            return file;
        }

        @Override public Epg getVoiceService() {
            return voice;
        }

        // --------------
        // Service proxies instances
        // --------------

        private final AccountService accounts;
        private final DataService data;
        private final NetworkService dc;
        private final EventService event;
        private final SystemService sys;
        private final JobService jobs;
        private final FileService file;
        private final LanService lan;
        private final QuotaService quota;
        private final HostService hosts;
        private final CallService call;
        private final Channellist channels;
        private final InternetService inet;
        private final AppSettings appsettings;
        private final SortingService sortings;
        private final BootService boot;
        private final AppPreferences preferences;
        private final Epg voice;
        private final GatewayService gateway;
        private final SerializerService serializer;
        private final RouterService router;
        private final MediaApi upnp;
        private final StatusService status;
        private final LogService log;
        private final ZalveToApi diagnostics;
        private final ReportService reports;
    }

    @Override public Settings getConfig() {
        return config;
    }

    /**
     * Closes the HTTP client, then the configured client, then recurses into the child if one was
     * created.
     */
    public void shutdown() {
        sessions.closeConnections();
        caches.closeConnections();
        if (child != null) {
            child.shutdown();
        }
    }

    /**
     * Returns the existing child whatever port is passed, so only the first successful call's
     * securePort takes effect. If construction throws, the error goes to the child settings'
     * logger, null is returned, and the next call tries again.
     */
    public SoapComponent getOrCreateChild(int securePort) {
        if(child == null) {
            // create a new instance for the same server but with different port
            final Settings childSettings = config.copy(false);
            // The copy is switched to secure mode and given the secure port, so the child's
            // clients are built from secure settings that use that port.
            childSettings.setSecure(true);
            childSettings.setSecurityPort(securePort);
            try {
                child = new SoapComponent(childSettings);
            } catch (Exception ex) {
                childSettings.getLogger().error(ex);
            }
        }
        return child;
    }

    public SoapServices getServices() {
        return services;
    }
}
