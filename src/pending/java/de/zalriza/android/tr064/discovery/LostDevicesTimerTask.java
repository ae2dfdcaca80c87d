package de.zalriza.android.tr064.discovery;

import de.zalriza.android.tr064.c;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Fires TIMEOUT_LOST_DEVICES after scheduling and reports devices whose timestamp has not moved
 * past the start time.
 */
class LostDevicesTimerTask extends TimerTask {
    /**
     * UpnpDeviceDiscovery instance
     */
    final UpnpDeviceDiscovery discovery;
    /**
     * start time of previous timer task
     */
    private long mStartTime;

    /**
     * Constructs the timer task
     * @param instance
     *        UpnpDeviceDiscovery instance
     * @param fromTask
     *        previous task whose start time is taken over, or null to start with the current time
     */
    public LostDevicesTimerTask(UpnpDeviceDiscovery instance, LostDevicesTimerTask fromTask) {
        super();

        discovery = instance;

        c.a(UpnpDeviceDiscovery.TAG, "LostDevicesTimerTask.ctor(" + fromTask + ")");

        // might be null while creating the initial timer task
        if (fromTask == null) {
            mStartTime = System.currentTimeMillis();
        }
        else {
            // Chained tasks keep the oldest start time, so restarts never move the cutoff later.
            mStartTime = fromTask.mStartTime;
        }
    }

    /**
     * Reports all devices as lost whose timestamp is before mStartTime.
     */
    @Override
    public void run() {

        c.a(UpnpDeviceDiscovery.TAG, "LostDevicesTimerTask.run()");

        ArrayList<UpnpDevice> lostDevices = new ArrayList<UpnpDevice>();
        synchronized (discovery.mDevices) {

            // A task that was replaced or stopped does nothing.
            if (this != discovery.mLostDevicesTimerTask)
                return;

            // make sure we remove this reference
            discovery.mLostDevicesTimerTask = null;

            // get all lost devices
            for (UpnpDevice device : discovery.mDevices) {
                if (device.getTimestamp() < mStartTime) {
                    lostDevices.add(device);
                }
            }
        }

        // notify about losts, forget others !
        for (UpnpDevice device : lostDevices) {
            // Notified outside the lock; onLostDevice takes the mDevices lock itself.
            discovery.onLostDevice(device);
        }
    }
}
