package de.zalriza.android.tr064.discovery;

import java.util.LinkedList;
import java.util.concurrent.Future;

/**
 * Futures of the current search round. The methods lock on the list itself, matching synchronized
 * (mPending) blocks elsewhere.
 */
class PendingList extends LinkedList<Future<?>> {
    /**
     * UpnpDeviceDiscovery instance
     */
    final UpnpDeviceDiscovery discovery;

    PendingList(UpnpDeviceDiscovery instance) {
        super();
        discovery = instance;
    }

    /**
     * Returns true if all pending operations are done or cancelled.
     */
    public synchronized boolean isDone() {

        for (Future<?> future : this) {
            // Cancelled futures count as finished.
            if (future.isCancelled() == false && future.isDone() == false) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the current count of non dispatched async operations.
     */
    public synchronized int pendingCount() {

        int count = 0;
        for (Future<?> future : this) {
            if (future.isCancelled() == false && future.isDone() == false) {
                count++;
            }
        }

        return count;
    }
}
