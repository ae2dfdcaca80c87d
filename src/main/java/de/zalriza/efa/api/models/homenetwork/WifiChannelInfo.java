/*
 * Gson maps the channel data of a Wi-Fi interface. Every numeric field is a boxed Integer, so a
 * key absent from the JSON stays null instead of becoming 0.
 */
package de.zalriza.efa.api.models.homenetwork;

import com.google.gson.annotations.SerializedName;

public class WifiChannelInfo {
	@SerializedName("primary_freq")
	private Integer primaryFreq;
	@SerializedName("primary_center")
	private Integer primaryCenter;
	@SerializedName("channel_width")
	private String channelWidth;
	@SerializedName("secondary_center")
	private Integer secondaryCenter;
	@SerializedName("max_power")
	private Integer maxPower;
}
