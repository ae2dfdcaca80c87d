/*
 * Simple XML shape of a SetAppMessageReceiver request carrying an app id, server address, crypt
 * algorithms and password hash; every element uses the annotation's default required setting.
 */
package de.zalriza.efa.api.models.gcm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SetAppMessageReceiver")
public class AppMessageReceiver {

    @Element(name = "NewAppId")
    private String appId;

    @Element(name = "NewAppAVMAddress")
    private String serverAddress;

    @Element(name = "NewCryptAlgos")
    private String encryptionAlgorithms;

    @Element(name = "NewAppAVMPasswordHash")
    private String passwordHash;
}
