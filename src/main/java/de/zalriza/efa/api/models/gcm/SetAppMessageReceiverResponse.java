/*
 * Simple XML maps the SetAppMessageReceiverResponse body; both elements are required and the root
 * is strict, so a missing element or an unknown one makes parsing fail.
 */
package de.zalriza.efa.api.models.gcm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SetAppMessageReceiverResponse")
public class SetAppMessageReceiverResponse {


    @Element(name = "EncryptionSecret")
    private String encryptionSecret;

    @Element(name = "BoxSenderId")
    private String boxSenderId;

    @Override
    public String toString() {
        return "SetAppMessageReceiverResponse{" +
                "encryptionSecret='" + encryptionSecret + '\'' +
                ", boxSenderId='" + boxSenderId + '\'' +
                '}';
    }
}
