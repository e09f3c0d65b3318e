/*
 * Holds the services and last-sent values used to gather device properties, and starts a
 * background DevicePropertiesTask both at construction and whenever the cell location changes. At
 * most one task runs at a time: refresh does nothing while pendingTask is set, and the task clears
 * that field as its last step.
 */
package com.zalnenia.ads;

import android.content.ContentResolver;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import java.util.HashMap;
import java.util.Map;

final class DevicePropertiesCollector {
	final SponsoredPostManager owner;
	final Context context;
	final ContentResolver contentResolver;
	final TelephonyManager telephonyManager;
	final WebSettings webSettings;
	/**
	 * Last value recorded per key; the task sends a key only when its new value differs from the
	 * one stored here.
	 */
	final Map<String, Object> properties;
	private final PhoneStateListener phoneListener;
	DevicePropertiesTask pendingTask;

	DevicePropertiesCollector(final SponsoredPostManager owner, final Context context,
			final ContentResolver contentResolver, final TelephonyManager telephonyManager,
			final WebSettings webSettings) {
		this.owner = owner;
		this.context = context;
		this.contentResolver = contentResolver;
		this.properties = new HashMap<String, Object>();

		this.telephonyManager = telephonyManager;
		this.phoneListener = new PhoneStateChangeListener(this, this.owner);
		// 16 = PhoneStateListener.LISTEN_CELL_LOCATION
		this.telephonyManager.listen(this.phoneListener, 16);

		this.webSettings = webSettings;
		// Runs the first collection immediately, after the listener and web settings are in place,
		// since the task reads both telephonyManager and webSettings.
		this.refresh();
	}

	public final void refresh() {
		if (this.pendingTask == null) {
			if (this.pendingTask == null) {
				this.pendingTask = new DevicePropertiesTask(this, (byte) 0);
				this.pendingTask.execute(new Void[0]);
			}
		}
	}
}
