package de.zalriza.android.tr064.discovery;

import de.zalriza.android.tr064.a.b;
import de.zalriza.android.tr064.c;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

/**
 * Resolves all hosts, then queues one ManualDiscoveryRunnable per urn and unique address.
 */
class ManualDiscoveryStarter implements Runnable {

    /**
     * UpnpDeviceDiscovery instance
     */
    final UpnpDeviceDiscovery discovery;
    /**
     * object referencing the thread pool used
     */
    private Object mRefThreadPool;
    /**
     * all requested UPNP type to be resolved as also used as url resource path for description
     */
    private List<String> mUrns;
    /**
     * all dedicated host names and or ip addresses to be resolved.
     */
    private List<String> mHosts;

    /**
     * Constructs a manual discovery helper.
     *
     * @param instance
     *        UpnpDeviceDiscovery instance
     * @param threadPool
     *          reference to the thread pool startSearch()
     * @param urns
     *          all requested UPNP types to be resolved
     * @param hosts
     *        all dedicated host names and/or IP addresses to be resolved
     */
    public ManualDiscoveryStarter(UpnpDeviceDiscovery instance, Object threadPool, List urns, List hosts) {

        discovery = instance;

        // Both lists must be non-empty.
        if (urns == null || urns.size() == 0)
            throw new IllegalArgumentException("Argument urns must not be empty or null");
        if (hosts == null || hosts.size() == 0)
            throw new IllegalArgumentException("Argument hosts must not be empty or null");
        mRefThreadPool = threadPool;
        mUrns = urns;
        mHosts = hosts;
    }

    @Override
    public void run() {

        c.a(UpnpDeviceDiscovery.TAG, "ManualDiscoveryStarter.run()");

        // resolve all given host names to unique IP addresses
        LinkedList<String> uniqueIPs = new LinkedList<String>();

        for (String host : mHosts) {
            try {
                // Hosts that cannot be resolved are skipped; resolution runs before taking any
                // lock.
                InetAddress byName = b.a(host);
                String ip = byName.getHostAddress();

                // Hosts resolving to the same address are requested only once, e.g. a name and its
                // own IP.
                if (uniqueIPs.contains(ip) == false) {
                    uniqueIPs.add(ip);
                }
            }
            catch (UnknownHostException e) {
                // unresolvable hosts are skipped
            }
        }

        // The check and the submissions share the lock, so a cancel cannot slip between them.
        synchronized (discovery.mListeners) {

            // this search still in progress ?
            if (mRefThreadPool == discovery.mThreadPool) {

                if (uniqueIPs.size() > 0) {

                    synchronized (discovery.mPending) {

                        // start manual discovery using description request on host
                        for (String urn : mUrns) {

                            // The number of requests is urns times addresses: 2 urns and 3
                            // addresses give 6 tasks.
                            for (String host : uniqueIPs) {
                                discovery.mPending.add(discovery.mThreadPool.submit(new ManualDiscoveryRunnable(discovery,
                                        discovery.mThreadPool, urn, host)));
                            }
                        }
                    }
                }

                // start timout (again) b/c of the new pending operations
                discovery.startTimeout();
            }
        }
    }

}
