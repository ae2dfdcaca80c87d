/*
 * Describes one device's connection settings: addresses, port, enabled and local flags, timestamp.
 */
package box.devices;

import logging.Logger;

public interface DeviceSettings {
   Logger getConnection();

   boolean isEnabled();

   String getName();

   String[] getAddresses();

   int getPort();

   long getTimestamp();

   boolean isLocal();
}
