/*
 * Keeps service descriptions per interface type in memory, restores them as JSON from a
 * CachePersister and fetches missing ones on demand. startInitialization runs initialize on the
 * settings' executor; until it finishes, descriptions is null and every lookup throws
 * IllegalStateException. getService resolves a Service through lookupService and fetchSoapDesc,
 * loads its SCPD lazily, and the whole cache is written again after each newly loaded description
 * or SCPD. Reads and replacements of the descriptions field hold the instance lock, while loading
 * through SoapDescService and writing to the persister happen outside it.
 */
package de.zalriza.efa.core.soap;

import de.zalriza.efa.api.exceptions.FeatureUnavailableException;
import de.zalriza.efa.api.exceptions.HttpException;
import de.zalriza.efa.core.soap.scpd.ScpdLoader;
import de.zalriza.efa.core.soap.scpd.Service;
import de.zalriza.efa.core.soap.scpd.SoapDesc;
import de.zalriza.efa.core.soap.scpd.SoapDescDefaults;
import de.zalriza.efa.core.soap.scpd.SoapDescLoader;
import de.zalriza.efa.core.soap.scpd.interfaces.SoapDescService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import app.util.CharSequences;
import app.util.JsonProvider;
import app.util.Preconditions;

import client.ClientImpl;

import cache.CachePersister;

/**
 * Caches SOAP service descriptions and loads missing ones lazily.
 */
public class SoapDescriptionsCache {

    /**
     * Null until initialize runs; afterwards it is either the restored cache or an empty set at
     * VERSION, and it is never set back to null.
     */
    private SoapDescriptions descriptions;
    /**
     * Taken from config.getListener; when null, nothing is restored or written and the cache lives
     * only in memory.
     */
    private final CachePersister cachePersister;
    private final ClientImpl.Settings config;
    private final SoapDescService soapDescService;


    /**
     * @param config the complete fritzbox configuration
     * @param soapDescService provides access to the service descriptions and to SCPDs.
     */
    SoapDescriptionsCache(final ClientImpl.Settings config, final SoapDescService soapDescService) {
        Preconditions.checkNotNull(config, "config");
        Preconditions.checkNotNull(soapDescService, "soapDescriptionService");

        this.cachePersister = config.getListener();
        this.config = config;
        this.soapDescService = soapDescService;
    }

    /**
     * Returns null only for a null cache; otherwise it returns a service whose SCPD is loaded, or
     * throws, and a service missing from a known description or whose SCPD stays null gives
     * FeatureUnavailableException with the service type.
     */
    public static Service getService(final SoapDescriptionsCache cache, final String interfaceType, final String serviceType) throws Exception {
        if (cache == null) return null;

        Preconditions.checkNotEmpty(interfaceType, "interfaceType");
        Preconditions.checkNotEmpty(serviceType, "serviceType");

        final Service service = cache.lookupService(interfaceType, serviceType);
        if (service != null) {
            // The SCPD is fetched on first request and stored on the cached Service, so later
            // calls reuse it without loading.
            if (service.getScpd() == null) {
                service.setScpd(new ScpdLoader(cache.soapDescService, cache.config).load(service));
                if (service.getScpd() != null) {
                    // Persisted only when the load produced an SCPD, so the stored JSON then
                    // includes it.
                    cache.persistCache();
                }
            }
            if (service.getScpd() != null) return service;
        }
        throw new FeatureUnavailableException(serviceType);
    }

    private void initialize() {
        // A usable persisted cache wins; any read, parse, emptiness or version problem falls back
        // to a fresh empty set.
        if (restoreFromCache()) return;
        synchronized (this) {
            this.descriptions = new SoapDescriptions(SoapDescriptions.VERSION);
        }
    }

    private boolean restoreFromCache() {
        if (this.cachePersister == null) return false;

        logInfo("Read from cache persister");
        final String json;
        try {
            json = this.cachePersister.read();
        } catch (Exception e) {
            logError(e);
            return false;
        }

        if (CharSequences.isEmpty(json)) {
            logInfo("Nothing read from cache persister");
            return false;
        }

        final SoapDescriptions restored;
        try {
            // Gson creates this class without running its constructor or field initializers, so
            // content or extensions stay null when the JSON lacks them, which the null checks in
            // SoapDescriptions handle.
            restored = new JsonProvider().getGson().fromJson(json, SoapDescriptions.class);
        } catch (Exception e) {
            logError(e);
            return false;
        }

        if (restored == null || SoapDescriptions.isEmptyDescriptions(restored)) {
            logInfo("Nothing to restore from cache");
            return false;
        }

        // Example: JSON written with version 2 is rejected while VERSION is 3, so descriptions
        // start empty and are fetched again as they are requested.
        if (SoapDescriptions.getVersion(restored) != SoapDescriptions.VERSION) {
            logInfo("Cache version mismatch (version to restore: "
                    + SoapDescriptions.getVersion(restored) + ", expected: " + SoapDescriptions.VERSION);
            return false;
        }

        synchronized (this) {
            this.descriptions = restored;
        }
        return true;
    }

    private void logError(final Exception e) {
        if (config != null) config.getLogger().error(e);
    }

    private void logInfo(final String txt) {
        if (config != null) config.getLogger().debug("SOAP descriptions: " + txt);
    }

    /**
     * Returns the description for an interface type from memory, or loads it from the location
     * given by SoapDescDefaults, stores it and persists the whole cache.
     */
    private SoapDesc fetchSoapDesc(final String interfaceType) throws FeatureUnavailableException, HttpException {
        final SoapDesc result;
        synchronized (this) {
            if (descriptions == null) {
                logInfo("Ongoing cache initialization.");
                // Lookups before initialize has finished fail at once instead of waiting for it.
                throw new IllegalStateException("Ongoing cache initialization.");
            }
            result = SoapDescriptions.findSoapDesc(descriptions, interfaceType);
        }

        if (result != null) return result;

        final SoapDescDefaults.SoapDescInfo soapDescInfo = SoapDescDefaults.getInfo(interfaceType);
        // Interface types without a default entry cannot be loaded at all.
        if (soapDescInfo == null) throw new FeatureUnavailableException(interfaceType);

        final SoapDesc freshInstance;
        final SoapDescLoader loader = new SoapDescLoader(soapDescService, config);
        try {
            freshInstance = loader.load(soapDescInfo.getLocation());
        } catch (HttpException e) {
            // A 404 is reported as an unavailable feature; other HTTP errors propagate unchanged.
            if (e.getStatusCode() == 404) {
                throw new FeatureUnavailableException(interfaceType);
            }
            throw e;
        }
        if (freshInstance == null) throw new FeatureUnavailableException(interfaceType);

        synchronized (this) {
            // The lock is released while loading, so two threads may load the same type; put then
            // replaces the earlier entry rather than adding a duplicate.
            SoapDescriptions.putSoapDesc(descriptions, interfaceType, freshInstance);
        }
        persistCache();
        return freshInstance;
    }

    private Service lookupService(final String interfaceType, final String serviceType) throws FeatureUnavailableException, HttpException {
        return fetchSoapDesc(interfaceType).getService(serviceType);
    }

    private void persistCache() {
        if (cachePersister == null) return;

        final String json;
        // Serializing under the lock gives a consistent snapshot while the write runs outside it;
        // an empty cache is never written, so stored data is not replaced by nothing.
        synchronized (this) {
            if (descriptions == null || SoapDescriptions.isEmptyDescriptions(descriptions)) {
                return;
            }
            json = new JsonProvider().getGson().toJson(descriptions);
        }
        if (!CharSequences.isEmpty(json)) {
            logInfo("Write to cache persister");
            try {
                cachePersister.write(json);
            } catch (Exception e) {
                // Write failures are only logged; the in-memory cache stays valid.
                logError(e);
            }
        }
    }

    public static void requireFunction(final SoapDescriptionsCache cache, final String interfaceType, final String serviceName, final String functionName) throws Exception {
        final Service service = getService(cache, interfaceType, serviceName);
        // A null cache skips the check, so the function counts as available.
        if (service == null) return;
        // The message joins both names, as in serviceName#functionName.
        if (service.getAction(functionName) == null) throw new FeatureUnavailableException(serviceName + "#" + functionName);
    }

    /**
     * Writes the given service description to the cache persister.
     */
    public static void persistDescription(final String interfaceType, final SoapDesc soapDesc, final CachePersister cachePersister) {
        Preconditions.checkNotEmpty(interfaceType, "interfaceType");
        Preconditions.checkNotNull(soapDesc, "soapDesc");
        Preconditions.checkNotNull(cachePersister, "cachePersister");

        // The JSON holds only this one entry at the current VERSION, in the same layout that
        // initialize restores.
        final SoapDescriptions boxDesc = new SoapDescriptions(SoapDescriptions.VERSION);
        SoapDescriptions.putSoapDesc(boxDesc, interfaceType, soapDesc);
        final String json;
        try {
            json = new JsonProvider().getGson().toJson(boxDesc);
            cachePersister.write(json);
        } catch (Exception e) {
            // failures to persist are ignored
        }
    }

    public SoapDescService getSoapDescService() {
        return soapDescService;
    }

    /**
     * initialize descriptions immediately and asynchronously
     */
    SoapDescriptionsCache startInitialization() {
        if (config == null) throw new IllegalStateException("No config. In tests do not initialize asynchronously.");
        final ThreadPoolExecutor executor = config.getExecutor();
        // Pools that may grow beyond one thread are rejected, so tasks on this executor run one
        // after another.
        if (executor.getMaximumPoolSize() > 1) {
            throw new IllegalArgumentException("The passed ThreadPoolExecutor is unexpected to have a pool size > 1");
        }
        final SoapDescriptionsCache cache = this;
        // Returns immediately; until the task completes, fetchSoapDesc throws
        // IllegalStateException.
        executor.execute(() -> cache.initialize());
        return this;
    }

    // this also serves for the stored json

    private static class SoapDescriptions {

        /**
         * Written with each serialized cache; a persisted cache is reused only when its version
         * equals this value.
         */
        private static final int VERSION = 3;

        /**
         * Ordered pairs of interface type and description; lookups scan the list linearly and put
         * keeps at most one item per type.
         */
        private final List<SoapDescriptionsItem> content = new ArrayList<>();
        private final int version;
        private final Map<String, String> extensions = new HashMap<>();


        private Boolean getExtensionBoolean(final String key) {
            final String value = getExtensionString(key);
            return value == null ? null : Boolean.parseBoolean(value);
        }

        private void putExtension(final String key, final Boolean value) {
            putExtension(key, value == null ? null : value.toString());
        }

        private void putExtension(final String key, final String value) {
            if (extensions == null) return;
            if (value == null) {
                extensions.remove(key);
                return;
            }
            extensions.put(key, value);
        }

        private SoapDescriptions(final int version) {
            this.version = version;
        }

        private String getExtensionString(final String key) {
            return extensions == null ? null : extensions.get(key);
        }

        static int getVersion(final SoapDescriptions soapDescriptions) {
            return soapDescriptions.version;
        }

        static SoapDesc findSoapDesc(final SoapDescriptions soapDescriptions, final String interfaceType) {
            return soapDescriptions.get(interfaceType);
        }

        static boolean isEmptyDescriptions(final SoapDescriptions soapDescriptions) {
            return soapDescriptions.isEmpty();
        }

        static void putSoapDesc(final SoapDescriptions soapDescriptions, final String interfaceType, final SoapDesc soapDesc) {
            soapDescriptions.put(interfaceType, soapDesc);
        }

        private SoapDesc get(final String interfaceType) {
            if (content == null) return null;
            for (SoapDescriptionsItem item : content) {
                // Matching uses equals on the stored type, so it is exact and case-sensitive.
                if (SoapDescriptionsItem.getInterfaceType(item).equals(interfaceType)) {
                    return SoapDescriptionsItem.getSoapDesc(item);
                }
            }
            return null;
        }

        private boolean isEmpty() {
            return content == null || content.isEmpty();
        }

        /**
         * Example: putting type A twice leaves one item holding the second description, while a
         * new type is appended at the end.
         */
        private void put(final String interfaceType, final SoapDesc soapDesc) {
            if (content == null) return;
            for (SoapDescriptionsItem item : content) {
                if (SoapDescriptionsItem.getInterfaceType(item).equals(interfaceType)) {
                    SoapDescriptionsItem.setSoapDesc(item, soapDesc);
                    return;
                }
            }
            content.add(new SoapDescriptionsItem(interfaceType, soapDesc));
        }
    }

    private static class SoapDescriptionsItem {

        private final String interfaceType;
        private SoapDesc soapDesc;

        private SoapDescriptionsItem(final String interfaceType, final SoapDesc soapDesc) {
            this.interfaceType = interfaceType;
            this.soapDesc = soapDesc;
        }

        static String getInterfaceType(final SoapDescriptionsItem soapDescriptionsItem) {
            return soapDescriptionsItem.interfaceType;
        }

        static SoapDesc getSoapDesc(final SoapDescriptionsItem soapDescriptionsItem) {
            return soapDescriptionsItem.soapDesc;
        }

        static void setSoapDesc(final SoapDescriptionsItem soapDescriptionsItem, final SoapDesc soapDesc) {
            soapDescriptionsItem.soapDesc = soapDesc;
        }
    }
}
