/*
 * Extends the generic discovery callbacks with box-level notifications for boxes found, boxes lost
 * and device events tied to a box.
 */
package box.devices;

import de.zalriza.efa.api.models.finder.BoxInfo;
import de.zalriza.efa.api.models.finder.UpnpDevice;

public interface BoxDiscoveryListener extends DiscoveryCallback {
   void onBoxFound(BoxInfo boxInfo);

   void onBoxEvent(BoxEvent boxEvent, BoxInfo boxInfo, UpnpDevice upnpDevice);

   void onBoxLost(BoxInfo boxInfo);

   /**
    * Tells onBoxEvent whether the given device appeared on or disappeared from the box.
    */
   enum BoxEvent {
      BOX_DEVICE_FOUND,
      BOX_DEVICE_LOST
   }
}
