/*
 * A linked list of BoxInfo entries with locked helpers that create an entry for a discovered
 * device and find an entry by host; findByHost relies on the host each BoxInfo derives from its
 * devices.
 */
package de.zalriza.efa.api.models.finder;

import java.util.Iterator;
import java.util.LinkedList;

import app.util.CharSequences;

public class BoxInfoList extends LinkedList<BoxInfo> {

  @Override
  public synchronized void clear() {
    super.clear();
  }

  /**
   * A null device yields null and adds nothing; otherwise a fresh entry holding just this device
   * is appended, without any check for an entry that already has the same host.
   */
  public BoxInfo createForDevice(UpnpDevice device) {
    synchronized (this) {
      if (device == null) {
        return null;
      }
      BoxInfo boxInfo = new BoxInfo();
      boxInfo.addDevice(device);
      this.add(boxInfo);
      return boxInfo;
    }
  }

  /**
   * Linear scan in list order; the first entry whose derived host equals the argument wins. A null
   * or empty host returns null at once, so entries without a located device are never found.
   */
  public synchronized BoxInfo findByHost(String host) {
    if (CharSequences.isEmpty(host)) {
      return null;
    }
    Iterator<BoxInfo> iterator = this.iterator();
    while (iterator.hasNext()) {
      BoxInfo boxInfo = iterator.next();
      if (host.equals(boxInfo.getHost())) {
        return boxInfo;
      }
    }
    return null;
  }
}
