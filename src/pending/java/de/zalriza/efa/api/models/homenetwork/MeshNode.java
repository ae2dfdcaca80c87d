/*
 * Gson maps one node of a mesh topology document: device identity and capabilities, plus a list of
 * network interfaces, each holding its links to other nodes. JSON keys are bound through
 * SerializedName, while the Java fields use camel case. Every class except the Type enum overrides
 * equals and hashCode over the same full field set. Nested lists therefore compare element by
 * element through their own equals, so two parsed snapshots can be compared structurally. The Type
 * enum is shared by interfaces and links.
 */
package de.zalriza.efa.api.models.homenetwork;

import java.util.List;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class MeshNode {
	/**
	 * Has no SerializedName annotations, so Gson would bind it by the field names streamName and
	 * streamIndex; equality needs both to match, and a null name counts as equal to another null
	 * name.
	 */
	public static class StreamProperty {
		private String streamName;
		private int streamIndex;


		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}

			StreamProperty that = (StreamProperty) o;
			return streamIndex == that.streamIndex && Objects.equals(streamName, that.streamName);
		}

		@Override
		public int hashCode() {
			return Objects.hash(streamName, streamIndex);
		}
	}

	/**
	 * One interface of a node. Primitive fields read 0 or false when their key is absent, while
	 * the Boolean fields linkDetected and lldpActive stay null, so absent and false can be told
	 * apart.
	 */
	public static class NetworkInterface {
		@SerializedName("uid")
		private String uid;
		@SerializedName("name")
		private String name;
		@SerializedName("type")
		private Type type;
		@SerializedName("blocking_state")
		private String blockingState;
		@SerializedName("mac_address")
		private String macAddress;
		/**
		 * Gson fills this as a list of NodeLinks, so the comparison in equals below depends on
		 * NodeLinks.equals.
		 */
		@SerializedName("node_links")
		private List<NodeLinks> nodeLinks;
		@SerializedName("ssid")
		private String ssid;
		@SerializedName("opmode")
		private String opmode;
		@SerializedName("security")
		private String security;
		/**
		 * Gson reads a nested JSON array here, a list of string lists; equals compares them
		 * element by element.
		 */
		@SerializedName("supported_streams_tx")
		private List<List<String>> supportedStreamsTx;
		@SerializedName("supported_streams_rx")
		private List<List<String>> supportedStreamsRx;
		@SerializedName("current_channel")
		private int currentChannel;
		@SerializedName("current_channel_info")
		private WifiChannelInfo currentChannelInfo;
		@SerializedName("phymodes")
		private List<String> phymodes;
		@SerializedName("channel_utilization")
		private int channelUtilization;
		@SerializedName("anpi")
		private int anpi;
		@SerializedName("rrm_compliant")
		private boolean rrmCompliant;
		@SerializedName("client_position")
		private String clientPosition;
		@SerializedName("channel_list")
		private List<Channel> channelList;
		@SerializedName("link_detected")
		private Boolean linkDetected;
		@SerializedName("lldp_active")
		private Boolean lldpActive;

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}

			NetworkInterface that = (NetworkInterface) o;
			// Compares every field. The int and boolean fields passed to Objects.equals are
			// autoboxed, which gives the same result as ==. The list fields compare element by
			// element, and currentChannelInfo and channelList use their element types' own equals.
			return currentChannel == that.currentChannel && Objects.equals(currentChannelInfo, that.currentChannelInfo) && Objects.equals(uid, that.uid) && Objects.equals(name, that.name) && type == that.type && Objects.equals(blockingState, that.blockingState) && Objects.equals(macAddress, that.macAddress) && Objects.equals(nodeLinks, that.nodeLinks) && Objects.equals(ssid, that.ssid) && Objects.equals(opmode, that.opmode) && Objects.equals(security, that.security) && Objects.equals(supportedStreamsTx, that.supportedStreamsTx) && Objects.equals(supportedStreamsRx, that.supportedStreamsRx) && Objects.equals(phymodes, that.phymodes) && Objects.equals(channelUtilization, that.channelUtilization) && Objects.equals(anpi, that.anpi) && Objects.equals(rrmCompliant, that.rrmCompliant) && Objects.equals(clientPosition, that.clientPosition) && Objects.equals(channelList, that.channelList) && Objects.equals(linkDetected, that.linkDetected) && Objects.equals(lldpActive, that.lldpActive);
		}

		@Override
		public int hashCode() {
			// Hashes the same field set that equals compares, so equal interfaces get equal
			// hashes.
			return Objects.hash(uid, name, type, blockingState, macAddress, nodeLinks, ssid, opmode, security, supportedStreamsTx, supportedStreamsRx, currentChannel, currentChannelInfo, phymodes, channelUtilization, anpi, rrmCompliant, clientPosition, channelList, linkDetected, lldpActive);
		}
	}

	/**
	 * One link between two node interfaces, named by the two node uids and the two interface uids.
	 * All rate, availability and signal fields are ints, so an absent key reads 0; learnedViaLldp
	 * is boxed and stays null when absent.
	 */
	public static class NodeLinks {
		@SerializedName("uid")
		private String uid;
		@SerializedName("type")
		private Type type;
		@SerializedName("state")
		private String state;
		@SerializedName("node_1_uid")
		private String node1Uid;
		@SerializedName("node_2_uid")
		private String node2Uid;
		@SerializedName("node_interface_1_uid")
		private String nodeInterface1Uid;
		@SerializedName("node_interface_2_uid")
		private String nodeInterface2Uid;
		@SerializedName("max_data_rate_rx")
		private int maxDataRateRx;
		@SerializedName("max_data_rate_tx")
		private int maxDataRateTx;
		@SerializedName("cur_data_rate_rx")
		private int curDataRateRx;
		@SerializedName("cur_data_rate_tx")
		private int curDataRateTx;
		@SerializedName("cur_availability_rx")
		private int curAvailabilityRx;
		@SerializedName("cur_availability_tx")
		private int curAvailabilityTx;
		@SerializedName("last_connected")
		private int lastConnected;
		@SerializedName("rx_rssi")
		private int rxRssi;
		@SerializedName("rx_rsni")
		private int rxRsni;
		@SerializedName("tx_rsni")
		private int txRsni;
		@SerializedName("rx_rcpi")
		private int rxRcpi;
		@SerializedName("tx_rcpi")
		private int txRcpi;
		@SerializedName("learned_via_lldp")
		private Boolean learnedViaLldp;

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}

			NodeLinks nodeLinks = (NodeLinks) o;
			// Compares the primitive fields with == first, then the references with
			// Objects.equals, so null uids or states on both sides count as equal.
			return maxDataRateRx == nodeLinks.maxDataRateRx && maxDataRateTx == nodeLinks.maxDataRateTx && curDataRateRx == nodeLinks.curDataRateRx && curDataRateTx == nodeLinks.curDataRateTx && curAvailabilityRx == nodeLinks.curAvailabilityRx && curAvailabilityTx == nodeLinks.curAvailabilityTx && lastConnected == nodeLinks.lastConnected && rxRssi == nodeLinks.rxRssi && rxRsni == nodeLinks.rxRsni && txRsni == nodeLinks.txRsni && rxRcpi == nodeLinks.rxRcpi && txRcpi == nodeLinks.txRcpi && Objects.equals(uid, nodeLinks.uid) && type == nodeLinks.type && Objects.equals(state, nodeLinks.state) && Objects.equals(node1Uid, nodeLinks.node1Uid) && Objects.equals(node2Uid, nodeLinks.node2Uid) && Objects.equals(nodeInterface1Uid, nodeLinks.nodeInterface1Uid) && Objects.equals(nodeInterface2Uid, nodeLinks.nodeInterface2Uid) && Objects.equals(learnedViaLldp, nodeLinks.learnedViaLldp);
		}

		@Override
		public int hashCode() {
			// Uses the same twenty fields as equals.
			return Objects.hash(uid, type, state, node1Uid, node2Uid, nodeInterface1Uid, nodeInterface2Uid, maxDataRateRx, maxDataRateTx, curDataRateRx, curDataRateTx, curAvailabilityRx, curAvailabilityTx, lastConnected, rxRssi, rxRsni, txRsni, rxRcpi, txRcpi, learnedViaLldp);
		}
	}

	/**
	 * Gson maps these by their exact names, so JSON "WLAN" binds but "wlan" or an unknown value
	 * leaves the field null rather than UNKNOWN.
	 */
	public enum Type {
		UNKNOWN,
		LAN,
		WLAN,
		PLC,
		DECT,
	}

	@SerializedName("uid")
	private String uid;
	@SerializedName("device_name")
	private String deviceName;
	@SerializedName("device_class")
	private String deviceClass;
	@SerializedName("device_class_user")
	private String deviceClassUser;
	@SerializedName("device_model")
	private String deviceModel;
	@SerializedName("device_manufacturer")
	private String deviceManufacturer;
	@SerializedName("device_firmware_version")
	private String deviceFirmwareVersion;
	@SerializedName("device_mac_address")
	private String deviceMacAddress;
	@SerializedName("device_id")
	private DeviceId deviceId;
	@SerializedName("device_capabilities")
	private List<DeviceCapabilities> deviceCapabilities;
	@SerializedName("enabled_device_capabilities")
	private List<DeviceCapabilities> enabledDeviceCapabilities;
	/**
	 * A primitive, so a missing "is_meshed" key reads as false.
	 */
	@SerializedName("is_meshed")
	private boolean meshed;
	@SerializedName("mesh_role")
	private String meshRole;
	@SerializedName("meshd_version")
	private String meshdVersion;
	/**
	 * The per-interface data, compared element by element by equals through
	 * NetworkInterface.equals.
	 */
	@SerializedName("node_interfaces")
	private List<NetworkInterface> nodeInterfaces;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		MeshNode meshNode = (MeshNode) o;
		// Checks meshed first, then every reference field with Objects.equals, nested lists
		// included, so two nodes are equal only if their whole interface and link trees match.
		return meshed == meshNode.meshed && Objects.equals(uid, meshNode.uid) && Objects.equals(deviceName, meshNode.deviceName) && Objects.equals(deviceClass, meshNode.deviceClass) && Objects.equals(deviceClassUser, meshNode.deviceClassUser) && Objects.equals(deviceModel, meshNode.deviceModel) && Objects.equals(deviceManufacturer, meshNode.deviceManufacturer) && Objects.equals(deviceFirmwareVersion, meshNode.deviceFirmwareVersion) && Objects.equals(deviceMacAddress, meshNode.deviceMacAddress) && Objects.equals(deviceId, meshNode.deviceId) && Objects.equals(deviceCapabilities, meshNode.deviceCapabilities) && Objects.equals(enabledDeviceCapabilities, meshNode.enabledDeviceCapabilities) && Objects.equals(meshRole, meshNode.meshRole) && Objects.equals(meshdVersion, meshNode.meshdVersion) && Objects.equals(nodeInterfaces, meshNode.nodeInterfaces);
	}

	@Override
	public int hashCode() {
		// Hashes the same fields as equals, nested lists included, so each interface's and link's
		// hash feeds into the node's.
		return Objects.hash(uid, deviceName, deviceClass, deviceClassUser, deviceModel, deviceManufacturer, deviceFirmwareVersion, deviceMacAddress, deviceId, deviceCapabilities, enabledDeviceCapabilities, meshed, meshRole, meshdVersion, nodeInterfaces);
	}
}
