package de.zalriza.efa.api.models.homenetwork;

import sc.c_2;

/**
 * Neither field is initialized here, so subtype and value may be null.
 */
public class DeviceId {
	@c_2("subtype")
	private DeviceSubtype subtype;
	@c_2("value")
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
