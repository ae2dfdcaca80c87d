/*
 * Receives discovery notifications: search start, then each device added or removed.
 */
package box.devices;

import de.zalriza.efa.api.models.finder.UpnpDevice;

public interface DiscoveryCallback {
   void onSearchStarted();

   void onDeviceAdded(UpnpDevice upnpDevice);

   void onDeviceRemoved(UpnpDevice upnpDevice);
}
