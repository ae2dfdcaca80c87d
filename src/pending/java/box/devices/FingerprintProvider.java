/*
 * Reports which fingerprint type an implementation provides.
 */
package box.devices;

import de.zalriza.efa.api.models.Fingerprint;

public interface FingerprintProvider {
   Fingerprint.Type getType();
}
