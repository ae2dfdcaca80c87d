package de.zalriza.android.tr064.discovery;

/**
 * Callback interface for looping through listeners
 */
interface ListenersCallback {
    /**
     * Invoked for every listener
     *
     * @param listener
     *        current listener to call back
     */
    void onCallback(UpnpDeviceDiscoveryListener listener);
}
