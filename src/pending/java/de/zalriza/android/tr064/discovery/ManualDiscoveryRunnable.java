package de.zalriza.android.tr064.discovery;

import de.zalriza.android.tr064.a.a;
import de.zalriza.android.tr064.c;

import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.AbstractHttpClient;

/**
 * One HEAD request for one urn on one host; a reply below 300 counts as the device being found.
 */
class ManualDiscoveryRunnable implements Runnable {

    /**
     * UpnpDeviceDiscovery instance
     */
    final UpnpDeviceDiscovery discovery;
    /**
     * object referencing the thread pool used
     */
    private Object mRefThreadPool;
    /**
     * requested UPNP type to be resolved as also used as url resource path for description
     */
    private String mUrn;
    /**
     * dedicated host pattern
     */
    private String mHost;

    /**
     * @param instance
     *        UpnpDeviceDiscovery instance
     * @param threadPool
     *          reference to the thread pool startSearch()
     * @param urn
     *          requested UPNP type
     * @param host
     *          host to be requested
     */
    public ManualDiscoveryRunnable(UpnpDeviceDiscovery instance, Object threadPool, String urn, String host) {
        discovery = instance;
        mRefThreadPool = threadPool;
        mUrn = urn;
        mHost = host;
    }

    @Override
    public void run() {

        c.a(UpnpDeviceDiscovery.TAG, "ManualDiscoveryRunnable.run()");

        URL url = null;
        try {
            url = UpnpDevice.getDescriptionUrl(mHost, mUrn);

            if (url != null) {

                c.a(UpnpDeviceDiscovery.TAG, "  " + mHost + ", " + mUrn);

                AbstractHttpClient client = (AbstractHttpClient) a.a(UpnpDeviceDiscovery.TIMEOUT_HTTP);

                // HEAD checks that the description exists without downloading it.
                HttpResponse response = client.execute(new HttpHead(url.toString()));

                int httpCode = response.getStatusLine().getStatusCode();

                if (httpCode < HttpStatus.SC_MULTIPLE_CHOICES /* < 300 */) {
                    // Manually found devices have empty usn and mac strings.
                    UpnpDevice instance = UpnpDevice.create(mUrn, "", url, "");

                    // notify about the result
                    discovery.onDiscoveryResult(instance);
                }
                else {
                    c.a(UpnpDeviceDiscovery.TAG,
                            "ManualDiscoveryRunnable: manual discovery failed with HTTP " + httpCode
                            + " on " + url.toString());
                }
            }
        }
        catch (Exception e) {
            // Every exception is only logged, so the finally block still runs.
            c.a(UpnpDeviceDiscovery.TAG, "ManualDiscoveryRunnable: manual discovery failed on "
                    + ((url == null) ? "(null)" : url.toString()), e);
        }
        finally
        {
            // Runs on every outcome so the search can still finish.
            boolean isCurrent;
            synchronized (discovery.mListeners) {
                // Only tasks of the current pool report back; after a cancel or a new search the
                // references differ.
                isCurrent = mRefThreadPool == discovery.mThreadPool;
            }

            if (isCurrent) {
                // onSearchDone itself checks whether every pending future has finished.
                discovery.onSearchDone();
            }
        }
    }
}
