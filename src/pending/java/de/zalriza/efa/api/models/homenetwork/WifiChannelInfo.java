package de.zalriza.efa.api.models.homenetwork;

import sc.c_2;

/**
 * Every field is boxed or a String, so each may be null.
 */
public class WifiChannelInfo {
	@c_2("primary_freq")
	private Integer primaryFreq;
	@c_2("primary_center")
	private Integer primaryCenter;
	@c_2("channel_width")
	private String channelWidth;
	@c_2("secondary_center")
	private Integer secondaryCenter;
	@c_2("max_power")
	private Integer maxPower;
}
