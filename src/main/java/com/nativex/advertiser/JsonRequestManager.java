/*
 * Subclasses keep the Device given at construction and call generateUdidJsonCollection for the
 * Udids of their request body; Gson writes each Udid as a Type/Value pair. The list is built anew
 * on each call from the device's current getters, so test values set on the Device show up in the
 * next request.
 */
package com.nativex.advertiser;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the request managers that build JSON bodies. It turns the identifiers of the
 * {@link Device} into the "Udids" collection that each request carries.
 */
public class JsonRequestManager {

	/**
	 * Udid types, as sent in the Type key.
	 */
	public static final String UDID_ANDROID_ID = "AndroidId";
	public static final String UDID_ANDROID_DEVICE_ID = "AndroidDeviceId";
	public static final String UDID_ANDROID_SERIAL_NUMBER = "AndroidSerialNumber";
	public static final String UDID_MAC_ADDRESS = "MacAddress";
	public static final String UDID_W3I_DEVICE_ID = "W3iDeviceId";

	/**
	 * The device whose identifiers are sent.
	 */
	protected Device device;

	public JsonRequestManager(Device device) {
		this.device = device;
	}

	/**
	 * One identifier of the device, serialized as {"Type": ..., "Value": ...}.
	 */
	public static class Udid {
		@SerializedName("Type")
		private String type;

		@SerializedName("Value")
		private String value;

		public Udid(String type, String value) {
			this.type = type;
			this.value = value;
		}
	}

	/**
	 * Builds the collection of the device's identifiers. Identifiers the device does not have
	 * (null or blank) are left out.
	 *
	 * @return the identifiers; empty when there is no device.
	 */
	public List<Udid> generateUdidJsonCollection() {
		List<Udid> udids = new ArrayList<Udid>();
		if (device == null) {
			return udids;
		}
		// The order is fixed. A device with only an Android id abc and a serial 123 yields
		// [{AndroidId, abc}, {AndroidSerialNumber, 123}].
		addUdid(udids, UDID_ANDROID_ID, device.getAndroidID());
		addUdid(udids, UDID_ANDROID_DEVICE_ID, device.getAndroidDeviceID());
		addUdid(udids, UDID_ANDROID_SERIAL_NUMBER, device.getAndroidSerialNumber());
		addUdid(udids, UDID_MAC_ADDRESS, device.getMacWlan());
		// This is the id DeviceManager holds, not a field of the Device, so it goes out only once
		// DeviceManager has loaded one.
		addUdid(udids, UDID_W3I_DEVICE_ID, device.getDeviceId());
		return udids;
	}

	private void addUdid(List<Udid> udids, String type, String value) {
		// The value is checked trimmed but stored as given, so " x " is sent with its spaces and "
		// " is skipped.
		if (value != null && value.trim().length() > 0) {
			udids.add(new Udid(type, value));
		}
	}
}
