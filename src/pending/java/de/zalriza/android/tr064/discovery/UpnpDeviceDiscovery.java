package de.zalriza.android.tr064.discovery;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import de.zalriza.android.tr064.c;
import de.zalriza.android.tr064.d;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton class to get the list of available devices with filtered capabilities (urn). This class
 * performs an SSDP discovery (multi cast) as well as manual discovery by using the host addresses.
 */
public class UpnpDeviceDiscovery implements SimpleServiceDiscoveryResultsHandler,
        SimpleServiceNotifyResultsHandler {

    /**
     * Timeout for HTTP connections in milliseconds.
     */
    public static final int TIMEOUT_HTTP = 2 * 1000;

    /**
     * Maximum number of threads of the thread pool.
     */
    private static final int MAX_THREADS = 7;

    /**
     * SSDP discovery timeout per round in milliseconds.
     */
    private static final int TIMEOUT_SSDP = 1500;

    /**
     * Manual discovery timeout per round in milliseconds.
     */
    private static final int TIMEOUT_MANUAL = 10000;

    /**
     * Timeout for devices to be assumed lost (if no discovery result within this periode)
     */
    private static final int TIMEOUT_LOST_DEVICES = 20000;

    /**
     * Log tag.
     */
    static final d TAG = d.UpnpDiscovery;

    /**
     * static 'singleton'
     */
    private static UpnpDeviceDiscovery mInstance = new UpnpDeviceDiscovery();
    /**
     * all registered listener
     */
    final ArrayList<UpnpDeviceDiscoveryListener> mListeners = new ArrayList<UpnpDeviceDiscoveryListener>();
    /**
     * List of all known boxes
     */
    final ArrayList<UpnpDevice> mDevices = new ArrayList<UpnpDevice>();
    /**
     * search() added urns
     */
    private final ArrayList<String> mSearchUrns = new ArrayList<String>();
    /**
     * search() added hosts
     */
    private final ArrayList<String> mSearchHosts = new ArrayList<String>();
    /**
     * flag indicating that the search parameters have been changed and a new search operation might
     * be required
     */
    private boolean mSearchPatternChanged = false;
    /**
     * application context is used for network access to avoid memory leaks due to the short
     * lifetime of gui class instances like activities.
     */
    Context mApplicationContext = null;
    /**
     * handler of the main looper
     */
    Handler mHandler = null;
    /**
     * starter and executor of parallel SSDP search and manual discovery
     */
    ExecutorService mThreadPool = null;
    /**
     * pending asynchronous operations
     */
    final PendingList mPending = new PendingList(this);
    /**
     * timeout handler
     */
    private Timer mSearchTimeout = null;
    /**
     * device elapsed timeout
     */
    private Timer mLostDevicesTimer = null;
    /**
     * task for mLostDevicesTimer
     */
    LostDevicesTimerTask mLostDevicesTimerTask = null;

    /**
     * Returns the instance of this class
     *
     * @param context
     *          a context used for network associated actions like SSDP search
     * @return the instance of this class
     */
    public static UpnpDeviceDiscovery getInstance(Context context) {

        // Only the first non-null context is kept; later calls reuse its application context and
        // main-looper handler, so they may pass null.
        mInstance.setContext(context);
        return mInstance;
    }

    /**
     * Add a listener for UPNP device discovery events.
     * This does't start a discovery operation.
     *
     * @param listener
     *          a discovery listener to be added to the notification list.
     *          If already added, silently nothing will happen.
     */
    public void addListener(UpnpDeviceDiscoveryListener listener) {

        // A null listener is rejected rather than silently ignored.
        if (listener == null)
            throw new NullPointerException("Argument listener must not be null");

        synchronized (mListeners) {
            // Duplicates are skipped so each listener is notified once per event.
            if (!mListeners.contains(listener))
                mListeners.add(listener);
        }
    }

    /**
     * Removes the given discoverly listener.<br>
     * This does't stop a discovery operation.
     *
     * @param listener
     *          a discovery listener to be removed.
     */
    public void removeListener(UpnpDeviceDiscoveryListener listener) {

        if (listener == null)
            throw new NullPointerException("Argument listener must not be null");
        synchronized (mListeners) {
            if (mListeners.contains(listener)) {
                mListeners.remove(listener);
            }
        }
    }

    /**
     * Returns true if a background task is running that searches for devices.
     *
     * Be aware that the return may have already changed while processing the true result.
     */
    public boolean isSearching() {
        // The mListeners lock also guards mThreadPool and mSearchTimeout; a non-null pool is what
        // "searching" means.
        synchronized (mListeners) {
            return (mThreadPool != null);
        }
    }

    /**
     * Starts searching for UPNP devices if necessary (not yet started).
     * The given parameters are added to the accumulated search parameters of all previous
     * calls until stop() is invoked.
     *
     * In addition to the regular SSDP discovery (multicast) a manual discovery on the given
     * hosts is started.
     *
     * @attention If there is already a search operation in progress the search pattern
     * will be updated and the search is started again as soon as the running one is done.
     *
     * @param searchUrns
     *        UPNP device types
     * @param searchHosts
     *        manual host addresses of devices that should be  searched for
     * @return
     *        false if there are no accumulated search parameters
     */
    public boolean search(List<String> searchUrns, List<String> searchHosts) {

        // Both lists must be non-empty, but empty strings inside them are skipped below.
        if (searchUrns == null || searchUrns.isEmpty())
            throw new IllegalArgumentException("Argument seachUrns must not be empty or null");
        if (searchHosts == null || searchHosts.isEmpty())
            throw new IllegalArgumentException("Argument hosts must not be empty or null");

        // The mSearchUrns lock guards both pattern lists and mSearchPatternChanged together.
        synchronized (mSearchUrns) {

            for (String urn : searchUrns) {
                if (!TextUtils.isEmpty(urn) && !mSearchUrns.contains(urn)) {
                    mSearchUrns.add(urn);
                    // The flag is set only when a new value is really added, so repeating an
                    // identical search never forces a restart.
                    mSearchPatternChanged = true;
                }
            }
            for (String host : searchHosts) {
                if (!TextUtils.isEmpty(host) && !mSearchHosts.contains(host)) {
                    mSearchHosts.add(host);
                    mSearchPatternChanged = true;
                }
            }
        }

        // While a search runs this returns true without starting anything; the set flag makes
        // onSearchDone restart with the new pattern.
        return searchAgain();
    }

    /**
     * Start search operations with all search parameters from previous calls to search.
     * That is usefull to search after an error occurs or after a search operation was done.
     *
     * @return
     *      false if there are no accumulated search parameters.
     */
    public boolean searchAgain() {

        synchronized (mListeners) {

            boolean result = true;

            // Nothing is started while searching, and mSearchPatternChanged stays as it is for
            // onSearchDone to act on.
            if (!isSearching()) {

                List<String> searchUrns = null;
                List<String> searchHosts = null;

                synchronized (mSearchUrns) {
                    if (!mSearchUrns.isEmpty()) {
                        // The running search works on a snapshot, so later search() calls can
                        // change the lists freely.
                        searchUrns = (List<String>) mSearchUrns.clone();
                        searchHosts = (List<String>) mSearchHosts.clone();
                        // The flag is reset here because the snapshot already contains every
                        // change made so far.
                        mSearchPatternChanged = false;
                    }
                    else
                        result = false;
                }

                // This holds whenever a snapshot was taken, because searchUrns is then non-empty.
                if (searchUrns != null && searchUrns.size() > 0 || searchHosts != null
                        && searchHosts.size() > 0) {
                    startSearch(searchUrns, searchHosts);
                    result = true;
                }
            }

            return result;
        }
    }

    /**
     * Stops searching for UPNP devices (the current search operation).<br/>
     * Note that there might be a callback after that operation by {@link UpnpDeviceDiscoveryListener#onSearchDone()}
     *
     * @return
     *      false if there isn't a searching in progress.
     */
    public boolean cancelSearch() {

        c.a(TAG, "cancelSearch()");

        synchronized (mListeners) {

            if (!isSearching())
                return false;

            // Clearing the pending futures makes isDone() true, so onSearchDone below tears the
            // pool down; tasks still running then see a different pool and stay quiet.
            mPending.clear();
        }

        // Called outside the lock because onSearchDone locks itself and then calls listeners,
        // possibly restarting the search if the pattern changed.
        onSearchDone();

        return true;
    }

    /**
     * Stops searching for UPNP devices and clear the intern devices list.
     * Note that there might be a callback after that operation by {@link UpnpDeviceDiscoveryListener#onSearchDone()}
     *
     * @return
     *      false if there wasn't a searching in progress. So the return value won't tell you if
     *      only the intern devices list will be clared or not.
     */
    public boolean stop() {

        boolean result = cancelSearch();

        // stops notifications
        SimpleServiceDiscovery.stopDiscover(mApplicationContext, this, this);

        // clear the accumulated search pattern
        synchronized (mSearchUrns) {
            mSearchUrns.clear();
            mSearchHosts.clear();
            mSearchPatternChanged = false;
        }

        // drop device list
        synchronized (mDevices) {

            // cancel a running lost devices timeout to avoid a late "onDeviceLost" callback.
            stopDevicesLostTimeout();
            // The lost-devices timer is stopped first, so no device from the cleared list can be
            // reported lost afterwards.
            mDevices.clear();
        }

        return result;
    }

    /**
     * Returns a copy of the list of all known devices.
     *
     * @param deepCopy
     *      true to clone every device, false for a shallow copy of the list
     * @return
     *      the list of all known devices
     */
    public List<UpnpDevice> getDevices(boolean deepCopy) {

        // A shallow copy shares the device objects, which onDiscoveryResult may still change
        // through update().
        synchronized (mDevices) {
            if (deepCopy) {
                List<UpnpDevice> result = new ArrayList<UpnpDevice>();
                for (UpnpDevice device : mDevices)
                {
                    result.add((UpnpDevice)device.cloneDeep());
                }
                return result;
            }
            return ((List<UpnpDevice>) mDevices.clone());
        }
    }

    /**
     * Private constructor to enforce the usage of {@link #getInstance(Context)}.
     */
    private UpnpDeviceDiscovery() {
        // nothing to do
    }

    /**
     * Internal method that sets a context to the mInstance.
     *
     * @param context
     *            Context to be used for network requests.
     */
    private void setContext(Context context) {

        // The very first call must supply a context; afterwards null is accepted.
        if (mApplicationContext == null && context == null)
            throw new IllegalArgumentException(
                    "Argument context must not be null, because instance is not initialized.");

        if (mApplicationContext == null) {
            mApplicationContext = context.getApplicationContext();
            mHandler = new Handler(context.getMainLooper());
        }
    }

    /**
     * Execute the given callback against all listeners.
     *
     * @param callback
     *          a callback interface called with all listeners registered in mListeners
     */
    private void callListeners(ListenersCallback callback) {

        UpnpDeviceDiscoveryListener[] listeners;
        synchronized (mListeners) {
            // Listeners are copied so callbacks run without the lock and may add or remove
            // listeners meanwhile.
            listeners = mListeners.toArray(new UpnpDeviceDiscoveryListener[mListeners.size()]);
        }

        // call listeners
        for (UpnpDeviceDiscoveryListener listener : listeners) {
            callback.onCallback(listener);
        }
    }

    /**
     * Called to check if the mThreadPool terminates its work.
     */
    final void onSearchDone() {

        c.a(TAG, "onSearchDone()");

        synchronized (mListeners) {

            // Every finishing task calls this; it is a no-op until all pending futures are done,
            // and also when no search is running.
            if (!isSearching() || !mPending.isDone())
                return;

            stopTimeout();

            // shutdown() lets running tasks finish; nulling the pool makes their pool comparisons
            // fail, so they do not call back again.
            mThreadPool.shutdown();
            mThreadPool = null;
            mPending.clear();
        }

        // there is still a search pattern change from search(..)
        if (!mSearchPatternChanged || !searchAgain()) {
            callListeners(new ListenersCallback() {
                @Override
                public void onCallback(UpnpDeviceDiscoveryListener listener) {
                    listener.onSearchDone();
                }
            });
        }
    }

    @Override
    public void onDeviceAlive(String host, String usn, String urn, String server, URL url,
            String mac) {
        // The device object is built from the SSDP message fields, with the host and server values
        // unused.
        onDiscoveryResult(UpnpDevice.create(urn, usn, url, mac));
    }

    @Override
    public void onDeviceBye(String host, String usn, String urn, String server, URL url,
            String mac) {
        onLostDevice(UpnpDevice.create(urn, usn, url, mac));
    }

    /**
     * Called for results of the SSDP discovery and the manual discovery.
     *
     * @param device
     *            the discovered device
     */
    final void onDiscoveryResult(final UpnpDevice device) {

        c.a(TAG, "onDiscoveryResult: " + device);

        synchronized (mSearchUrns) {

            // filter unwanted results
            if (mSearchUrns.contains(device.getUrn()) == false) {
                return;
            }
        }

        synchronized (mDevices) {
            for (UpnpDevice dev : mDevices) {
                // equals() decides identity; a known device is updated in place and no second
                // onDeviceFound is sent.
                if (dev.equals(device)) {
                    // update details of found device
                    dev.update(device);
                    return; // abort with out event
                }
            }
            // add new device
            mDevices.add(device);
        }

        callListeners(new ListenersCallback() {
            @Override
            public void onCallback(UpnpDeviceDiscoveryListener listener) {
                listener.onDeviceFound(device);
            }
        });
    }

    /**
     * Called for lost devices by timeout or byebye messages.
     *
     * @param device
     *            the lost device
     */
    final void onLostDevice(final UpnpDevice device) {

        c.a(TAG, "onLostDevice(" + device + ")");

        boolean removed = false;

        // discard lost device from the list of discovered devices
        synchronized (mDevices) {
            removed = mDevices.remove(device);
            for (int i = 0; !removed && i < mDevices.size(); ++i) {

                UpnpDevice dev = mDevices.get(i);
                removed = dev.equals(device) ? mDevices.remove(dev) : removed;
            }
        }

        // Listeners hear onDeviceLost only if the device was actually in the list.
        if (removed) {

            // notify listeners
            callListeners(new ListenersCallback() {
                @Override
                public void onCallback(UpnpDeviceDiscoveryListener listener) {
                    listener.onDeviceLost(device);
                }
            });
        }
    }

    /**
     * Start the search operation. That includes the preparation of the thread pool, timeout and
     * ther overall state.
     *
     * @param urns
     *            non empty list of constants of UPNP services to be discovered.
     * @param hosts
     *            list of non empty host names and/or IP addresses to be discovered.
     */
    private void startSearch(List<String> urns, List<String> hosts) {

        c.a(TAG, "startSearch()");

        synchronized (mListeners) {

            if (mThreadPool == null) {

                // Each new search arms the lost-devices timer; a running task is replaced but
                // keeps its start time.
                startDevicesLostTimeout();
                mThreadPool = Executors.newFixedThreadPool(MAX_THREADS);
                mPending.clear();

                // start 'global' search for di description on any host
                mPending.add(mThreadPool.submit(new SsdpDiscoveryRunnable(this, mThreadPool, urns)));
            }

            // start manual discovery using description request on host, if this pattern is given
            if (hosts.size() > 0) {

                List<String> manualUrns = new ArrayList<String>();
                for (String urn : urns) {
                    // collect urns with a description url on the first host
                    if (UpnpDevice.getDescriptionUrl(hosts.get(0), urn) != null) {

                        manualUrns.add(urn);
                    }
                }

                if (manualUrns.size() > 0) {
                    // Locked because ManualDiscoveryStarter adds to mPending from pool threads.
                    synchronized (mPending) {
                        mPending.add(mThreadPool.submit(new ManualDiscoveryStarter(this, mThreadPool,
                                urns, hosts)));
                    }
                }
            }
            // restart timeout
            else {
                // Without hosts the timeout starts here; with hosts ManualDiscoveryStarter starts
                // it once its requests are queued.
                startTimeout();
            }
        }
    }

    /**
     * Starts or restarts the search timeout. The timeout is counted in rounds of MAX_THREADS
     * pending operations; when it elapses {@link #cancelSearch()} is called.
     */
    final void startTimeout() {

        synchronized (mListeners) {

            if (mSearchTimeout != null) {
                // Only one search timeout is armed at a time.
                mSearchTimeout.cancel();
            }

            // Rounding up: 15 pending gives (15 + 6) / 7 = 3 rounds, that is 30000 ms; 0 pending
            // gives 0, raised to 1 round, 10000 ms.
            int rounds = (mPending.pendingCount() + MAX_THREADS - 1) / MAX_THREADS;

            if (rounds < 1)
                rounds = 1;

            mSearchTimeout = new Timer();
            mSearchTimeout.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread, so onSearchDone and listener callbacks may run
                    // there too.
                    cancelSearch();
                }
            }, rounds * TIMEOUT_MANUAL);
        }
    }

    /**
     * Stops / cancels a timeout being active. This is automatically called by
     * {@link #onSearchDone()} if there are no more searches pending.
     */
    private void stopTimeout() {
        synchronized (mListeners) {
            if (mSearchTimeout != null) {
                mSearchTimeout.cancel();
                mSearchTimeout = null;
            }
        }
    }

    /**
     * Starts the devices lost timeout. A running timeout is replaced by a new task that takes
     * over the start time of the previous one.
     */
    private void startDevicesLostTimeout() {

        synchronized (mDevices) {

            // A cancelled Timer cannot schedule again, so it is dropped and recreated below.
            if (mLostDevicesTimerTask != null) {
                mLostDevicesTimer.cancel();
                mLostDevicesTimer = null;
            }

            if (mLostDevicesTimer == null)
                mLostDevicesTimer = new Timer();

            // The previous task's start time carries over: a first task made at 0 s and replaced
            // at 5 s fires at 25 s, still with a cutoff of 0 s.
            mLostDevicesTimerTask = new LostDevicesTimerTask(this, mLostDevicesTimerTask);
            mLostDevicesTimer.schedule(mLostDevicesTimerTask, TIMEOUT_LOST_DEVICES);
        }
    }

    /**
     * Clear the lost devies timeout timer task.
     */
    private void stopDevicesLostTimeout() {

        synchronized (mDevices) {
            // Nulling the task makes an already fired task find it is not current and do nothing.
            if (mLostDevicesTimerTask != null) {
                mLostDevicesTimer.cancel();
                mLostDevicesTimer = null;
                mLostDevicesTimerTask = null;
            }
        }
    }
}
