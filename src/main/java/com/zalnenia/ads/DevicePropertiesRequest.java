/*
 * Request named deviceProperties; the task adds each changed value through put or
 * setAndroidAdvertisingId.
 */
package com.zalnenia.ads;

public final class DevicePropertiesRequest extends Request {
	DevicePropertiesRequest() {
		super("deviceProperties");
	}

	public final DevicePropertiesRequest setAndroidAdvertisingId(final String advertisingId) {
		this.put("androidAdvertisingId", advertisingId);
		return this;
	}
}
