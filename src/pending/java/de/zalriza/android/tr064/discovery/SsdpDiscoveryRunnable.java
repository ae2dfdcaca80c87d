package de.zalriza.android.tr064.discovery;

import de.zalriza.android.tr064.c;

import java.io.IOException;
import java.util.List;

/**
 * Runs one SSDP search for all urns, then finishes the round on the main thread.
 */
class SsdpDiscoveryRunnable implements Runnable {

    /**
     * UpnpDeviceDiscovery instance
     */
    final UpnpDeviceDiscovery discovery;
    /**
     * object referencing the thread pool used
     */
    private Object mRefThreadPool;
    /**
     * all requested UPNP type to be resolved by SSDP discovery
     */
    private List<String> mUrns;

    /**
     * @param instance
     *        UpnpDeviceDiscovery instance
     * @param threadPool
     *          reference to the thread pool startSearch()
     * @param urns
     *          requested UPNP types
     */
    public SsdpDiscoveryRunnable(UpnpDeviceDiscovery instance, Object threadPool, List urns) {
        discovery = instance;
        mRefThreadPool = threadPool;
        mUrns = urns;
    }

    @Override
    public void run() {

        c.a(UpnpDeviceDiscovery.TAG, "SsdpDiscoveryRunnable.run()");

        try {
            // This exception is not caught below, so the task then never calls onSearchDone.
            if (discovery.mApplicationContext == null)
                throw new IllegalStateException("BoxFinder instance has not been initalized!");
            for (String urn : mUrns) {
                c.a(UpnpDeviceDiscovery.TAG, "  " + urn);
            }
            // passing the devices discovered to the discovery as interface calls to proceed the
            // discovery internal flow
            SimpleServiceDiscovery.startDiscover(discovery.mApplicationContext,
                    1500,
                    mUrns,
                    discovery, discovery);

        } catch (IOException e) {
            // An IOException is only logged; the round still finishes below.
            c.a(UpnpDeviceDiscovery.TAG, "SsdpDiscoveryRunnable: failed to discover devices.", e);
        }

        boolean isCurrent;

        synchronized (discovery.mListeners) {
            // A stale task from a cancelled or replaced search does not finish the new one.
            isCurrent = mRefThreadPool == discovery.mThreadPool;
        }

        // Posted to the main looper, so onSearchDone and listener callbacks run on the main
        // thread; by then this task has normally returned and its future no longer counts as
        // pending.
        if (isCurrent) {

            // finish the search on the main thread after a short delay
            discovery.mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    discovery.onSearchDone();
                }
            }, 100);
        }
    }

}
