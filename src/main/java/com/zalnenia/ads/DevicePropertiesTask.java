/*
 * Background job that reads network, SIM, advertising and browser identifiers and sends, in one
 * deviceProperties request, only those whose value differs from what the collector last recorded.
 * Each changed value is stored in the collector's properties map before it is added to the
 * request, so a value sent once is skipped on later runs until it changes. Nothing is sent when no
 * value changed, and pendingTask is cleared at the end so the collector can start another run.
 */
package com.zalnenia.ads;

import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.zalnenia.Logger;
import com.zalnenia.util.BackgroundTask;
import com.zalnenia.util.StringUtils;

import java.io.IOException;

final class DevicePropertiesTask extends BackgroundTask {
	final DevicePropertiesCollector collector;

	private DevicePropertiesTask(final DevicePropertiesCollector collector) {
		this.collector = collector;
	}

	/**
	 * The byte argument is ignored; this constructor only delegates to the private one.
	 */
	DevicePropertiesTask(final DevicePropertiesCollector collector, final byte unused) {
		this(collector);
	}

	/**
	 * Delegates to collectProperties, whose result is always null.
	 */
	@Override
	protected final Object doInBackground(final Object[] arguments) {
		return this.collectProperties();
	}

	private Void collectProperties() {
		// Flipped to true by any changed value; decides at the end whether the request is sent.
		Boolean collectedDeviceProperty = Boolean.valueOf(false);
		final DevicePropertiesRequest request = new DevicePropertiesRequest();
		// Network operator codes, carrier name, country and cell id are read only on GSM phones.
		if (this.collector.telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
			try {
				// The operator text is a three-digit country code followed by a network code, so
				// "12345" gives currentMcc 123 and currentMnc 45.
				final String gsmAsString = this.collector.telephonyManager.getNetworkOperator();
				if (gsmAsString != null && gsmAsString.length() >= 3) {
					// Kept as Double so equals matches the Double stored earlier; a non-numeric
					// prefix throws NumberFormatException, which also skips the network-code step
					// below.
					final Double gsmOperator = Double.valueOf(gsmAsString.substring(0, 3));
					if (!gsmOperator.equals(this.collector.properties.get("currentMcc"))) {
						this.collector.properties.put("currentMcc", gsmOperator);
						request.put("currentMcc", gsmOperator.doubleValue());
						Logger.info("DeviceProperties: currentMcc=%.0f", gsmOperator);
						collectedDeviceProperty = Boolean.valueOf(true);
					}
					// Text of exactly three digits has no network code, so currentMnc stays as it
					// was.
					if (gsmAsString.length() > 3) {
						final Double gsmNetwork = Double.valueOf(gsmAsString.substring(3));
						if (!gsmNetwork.equals(this.collector.properties.get("currentMnc"))) {
							this.collector.properties.put("currentMnc", gsmNetwork);
							request.put("currentMnc", gsmNetwork.doubleValue());
							Logger.info("DeviceProperties: currentMnc=%.0f", gsmNetwork);
							collectedDeviceProperty = Boolean.valueOf(true);
						}
					}
				}
			} catch (final NullPointerException e) {
				// Either failure is only logged; collection continues with the carrier name.
				Logger.error(e, "NetworkOperator is null");
			} catch (final NumberFormatException e2) {
				Logger.error(e2, "Cannot parse Gsm");
			}
			final String oplaId = this.collector.telephonyManager.getNetworkOperatorName();
			final String oplaIdKey = "currentCarrier";
			// Empty or unchanged carrier names are not sent.
			if (!StringUtils.isEmpty(oplaId) && !oplaId.equals(this.collector.properties.get(oplaIdKey))) {
				this.collector.properties.put(oplaIdKey, oplaId);
				request.put(oplaIdKey, oplaId);
				Logger.info("DeviceProperties: currentCarrier=%s", oplaId);
				collectedDeviceProperty = Boolean.valueOf(true);
			}
			final String currentCountry = this.collector.telephonyManager.getNetworkCountryIso();
			final String currentCountryKey = "currentCountry";
			if (!StringUtils.isEmpty(currentCountry) && !currentCountry.equals(this.collector.properties.get(currentCountryKey))) {
				this.collector.properties.put(currentCountryKey, currentCountry);
				request.put(currentCountryKey, currentCountry);
				Logger.info("DeviceProperties: currentCountry=%s", currentCountry);
				collectedDeviceProperty = Boolean.valueOf(true);
			}
			final GsmCellLocation location = (GsmCellLocation) this.collector.telephonyManager.getCellLocation();
			if (location != null) {
				final int identifier = location.getCid();
				// A cell id of -1 means unknown, so nothing is recorded or sent.
				if (identifier != -1) {
					final Double gsmId = (double) identifier;
					final String gsmIdKey = "gsmCellId";
					if (!gsmId.equals(this.collector.properties.get(gsmIdKey))) {
						this.collector.properties.put(gsmIdKey, gsmId);
						request.put(gsmIdKey, gsmId.doubleValue());
						Logger.warn("DeviceProperties: gsmCellId=%.0f", gsmId);
						Logger.info("DeviceProperties: gsmCellId has changed");
						collectedDeviceProperty = Boolean.valueOf(true);
					}
				}
			}
		}
		// Home values come from the SIM and are read only when it is ready, whatever the phone
		// type.
		if (this.collector.telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			try {
				final String gsmAsString2 = this.collector.telephonyManager.getSimOperator();
				if (gsmAsString2 != null && gsmAsString2.length() >= 3) {
					// Same split as the network operator, stored under homeMcc and homeMnc, with
					// the same catch behaviour.
					final Double gsmOperator2 = Double.valueOf(gsmAsString2.substring(0, 3));
					final String gsmOperatorKey = "homeMcc";
					if (!gsmOperator2.equals(this.collector.properties.get(gsmOperatorKey))) {
						this.collector.properties.put(gsmOperatorKey, gsmOperator2);
						request.put(gsmOperatorKey, gsmOperator2.doubleValue());
						Logger.info("DeviceProperties: homeMcc=%.0f", gsmOperator2);
						collectedDeviceProperty = Boolean.valueOf(true);
					}
					if (gsmAsString2.length() > 3) {
						final Double gsmNetwork2 = Double.valueOf(gsmAsString2.substring(3));
						final String gsmNetworkKey = "homeMnc";
						if (!gsmNetwork2.equals(this.collector.properties.get(gsmNetworkKey))) {
							this.collector.properties.put(gsmNetworkKey, gsmNetwork2);
							request.put(gsmNetworkKey, gsmNetwork2.doubleValue());
							Logger.info("DeviceProperties: homeMnc=%.0f", gsmNetwork2);
							collectedDeviceProperty = Boolean.valueOf(true);
						}
					}
				}
			} catch (final NullPointerException e) {
				Logger.error(e, "SimOperator is null");
			} catch (final NumberFormatException e2) {
				Logger.error(e2, "Cannot parse SIM");
			}
			final String oplaId2 = this.collector.telephonyManager.getSimOperatorName();
			final String oplaIdKey2 = "homeCarrier";
			// Empty or unchanged SIM carrier names are not sent.
			if (!StringUtils.isEmpty(oplaId2) && !oplaId2.equals(this.collector.properties.get(oplaIdKey2))) {
				this.collector.properties.put(oplaIdKey2, oplaId2);
				request.put(oplaIdKey2, oplaId2);
				Logger.info("DeviceProperties: homeCarrier=%s", oplaId2);
				collectedDeviceProperty = Boolean.valueOf(true);
			}
			final String homeCountry = this.collector.telephonyManager.getSimCountryIso();
			final String homeCountryKey = "homeCountry";
			if (!StringUtils.isEmpty(homeCountry) && !homeCountry.equals(this.collector.properties.get(homeCountryKey))) {
				this.collector.properties.put(homeCountryKey, homeCountry);
				request.put(homeCountryKey, homeCountry);
				Logger.info("DeviceProperties: homeCountry=%s", homeCountry);
				collectedDeviceProperty = Boolean.valueOf(true);
			}
		}

		// Any failure to get the advertising info leaves adId null; Play Services errors are
		// logged at info level, any other exception at error level.
		AdvertisingIdClient.Info adId = null;
		try {
			adId = AdvertisingIdClient.getAdvertisingIdInfo(this.collector.context);
		} catch (IOException e) {
            Logger.info(e, "AdvertisingId could not be retrieved");
		} catch (GooglePlayServicesRepairableException e) {
            Logger.info(e, "AdvertisingId could not be retrieved");
		} catch (GooglePlayServicesNotAvailableException e) {
            Logger.info(e, "AdvertisingId could not be retrieved");
		} catch (Exception e) {
            Logger.error(e, "AdvertisingId could not be retrieved");
		}

        String advertisingId = null;
		Boolean limitAdTracking = null;
		if (adId != null) {
			advertisingId = adId.getId();
			limitAdTracking = adId.isLimitAdTrackingEnabled();
		}
		final LimitAdTrackingState newState;
		// No advertising info means limitAdTracking stays null and maps to Unavailable; otherwise
		// the flag picks LimitAdTracking or AllowAdTracking.
		if (limitAdTracking == null) {
			newState = LimitAdTrackingState.Unavailable;
		} else if (limitAdTracking) {
			newState = LimitAdTrackingState.LimitAdTracking;
		} else {
			newState = LimitAdTrackingState.AllowAdTracking;
		}

		// A usable id is sent only when it differs from the last recorded one.
		if (advertisingId != null && !advertisingId.isEmpty()) {
			final String androidAdvertisingIdKey = "androidAdvertisingId";
			if (!advertisingId.equals(this.collector.properties.get(androidAdvertisingIdKey))) {
				this.collector.properties.put(androidAdvertisingIdKey, advertisingId);
				request.setAndroidAdvertisingId(advertisingId);
				Logger.info("DeviceProperties: androidAdvertisingId=%s", advertisingId);
				collectedDeviceProperty = true;
			}
        } else {
            // If a null or empty advertising id is returned then the passed in advertising id should also be null or empty.
			final String androidAdvertisingIdKey = "androidAdvertisingId";
            // The empty string is recorded, so repeated failures send it only once; on the first
            // run the map holds nothing for this key, so the empty id is sent then too.
            if (!"".equals(this.collector.properties.get(androidAdvertisingIdKey))) {
                this.collector.properties.put(androidAdvertisingIdKey, "");
                request.setAndroidAdvertisingId("");
                Logger.info("DeviceProperties: Failed to get androidAdvertisingId, sending empty string");
                collectedDeviceProperty = true;
            }
        }

		final String limitAdTrackingKey = "limitAdTrackingEnum";
		// The enum is stored under limitAdTrackingEnum while its label is sent under
		// limitAdTracking; the first run always sends it because the map starts empty.
		if (!newState.equals(this.collector.properties.get(limitAdTrackingKey))) {
			Logger.info("DeviceProperties: limitAdTracking=%s", newState);
			this.collector.properties.put(limitAdTrackingKey, newState);
			request.put("limitAdTracking", newState.toString());
			collectedDeviceProperty = true;
		}

		String androidId = Settings.Secure.getString(collector.contentResolver, "android_id");
		final String androidIdKey = "androidId";
		// A null android_id is skipped, leaving any earlier recorded value in place.
		if (androidId != null && !androidId.equals(this.collector.properties.get(androidIdKey))) {
			this.collector.properties.put(androidIdKey, androidId);
			request.put(androidIdKey, androidId);
			Logger.info("DeviceProperties: androidId=%s", androidId);
			collectedDeviceProperty = true;
		}
		
		String browserUserAgent;
		// With no web settings the user agent is never collected.
		if(collector.webSettings != null) {
			browserUserAgent = collector.webSettings.getUserAgentString();
			if (browserUserAgent != null && !browserUserAgent.equals(collector.properties.get("browserUserAgent"))) {
				collector.properties.put("browserUserAgent", browserUserAgent);
				request.put("browserUserAgent", browserUserAgent);
				Logger.info("DeviceProperties: browserUserAgent=%s", browserUserAgent);
				collectedDeviceProperty = Boolean.valueOf(true);
			}
		}
		// At most one request per run, holding only the keys that changed.
		if (collectedDeviceProperty.booleanValue()) {
			this.collector.owner.sendRequest(request);
		}
		// Cleared last, after sending, so a refresh arriving during this run is dropped rather
		// than queued.
		this.collector.pendingTask = null;
        return null;
	}
}
