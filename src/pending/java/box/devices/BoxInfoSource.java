/*
 * Supplies box details: box info, users, name, device and firmware data, session count. Only
 * getBoxName declares checked exceptions, for an unavailable feature or an HTTP failure.
 */
package box.devices;

import de.zalriza.efa.api.exceptions.FeatureUnavailableException;
import de.zalriza.efa.api.exceptions.HttpException;
import de.zalriza.efa.api.models.boxconfig.FirmwareInfoResponse;
import de.zalriza.efa.api.models.boxconfig.GetDeviceInfoResponse;
import de.zalriza.efa.api.models.boxconfig.GetUserListResponse;
import de.zalriza.efa.api.models.boxconfig.JasonBoxInfo;

public interface BoxInfoSource {
   JasonBoxInfo getBoxInfo();

   GetUserListResponse getUserList();

   String getBoxName() throws FeatureUnavailableException, HttpException;

   GetDeviceInfoResponse getDeviceInfo();

   FirmwareInfoResponse getFirmwareInfo();

   int getSessionCount();
}
