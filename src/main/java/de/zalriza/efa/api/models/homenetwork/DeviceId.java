/*
 * Gson maps a device id made of a subtype and a value. The subtype constants carry no
 * SerializedName, so the JSON must use the exact constant names, such as "MAC_ADDRESS", and Gson
 * leaves unknown names as null.
 */
package de.zalriza.efa.api.models.homenetwork;

import com.google.gson.annotations.SerializedName;

public class DeviceId {
	@SerializedName("subtype")
	private DeviceSubtype subtype;
	@SerializedName("value")
	private String value;

	public enum DeviceSubtype {
		RESERVED,
		CHASSIS_COMPONENT,
		INTERFACE_ALIAS,
		PORT_COMPONENT,
		MAC_ADDRESS,
		NETWORK_ADDRESS,
		INTERFACE_NAME,
		LOCALLY_ASSIGNED,
		INVALID_MAX,
	}
}
