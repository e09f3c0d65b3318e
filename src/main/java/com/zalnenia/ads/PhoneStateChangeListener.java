/*
 * Cell-location listener registered by the collector; each location change calls refresh, which
 * starts a new property collection unless one is still running.
 */
package com.zalnenia.ads;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

final class PhoneStateChangeListener extends PhoneStateListener {
	final DevicePropertiesCollector collector;
	final SponsoredPostManager owner;

	PhoneStateChangeListener(final DevicePropertiesCollector collector, final SponsoredPostManager owner) {
		this.collector = collector;
		this.owner = owner;
	}

	@Override
	public final void onCellLocationChanged(final CellLocation location) {
		this.collector.refresh();
	}
}
