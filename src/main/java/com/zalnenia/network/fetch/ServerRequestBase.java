/*
 * Adds the query parameters shared by server requests to a Uri.Builder: country, platform,
 * language, carrier and screen resolution. It also saves the refresh preferences on another
 * thread. The country code sits in a static cache that a lock guards and that is renewed every 15
 * minutes. The carrier code is a static that each call may overwrite from the SIM, the CDMA system
 * ID or a system property, and otherwise keeps. savePrefs compares the new values with the stored
 * ones and schedules a PrefsWriter on the shared executor only when one of them has changed.
 */
package com.zalnenia.network.fetch;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.WindowManager;

import com.zalnenia.Alaska;
import com.zalnenia.AppConfig;
import com.zalnenia.Logger;
import com.zalnenia.util.TaskExecutor;
import com.zalnenia.util.ThreadPool;
import com.zalnenia.util.Toaster;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public abstract class ServerRequestBase {
	
    /**
     * Initialized when the class loads, so the application context from Alaska must already be
     * available at that point.
     */
    protected static final WindowManager windowManager = (WindowManager) Alaska.getContext().getSystemService(Context.WINDOW_SERVICE);
	/**
	 * Uptime in milliseconds after which the cached country code is fetched again. It starts at 0,
	 * so the first call always fetches.
	 */
	private static long countryExpiryTime = 0;
	private static String countryCode = null;
	private static final Object countryLock = new Object();
	private static TelephonyManager telephonyManager = null;
	/**
	 * Kept across calls: when no source below yields a value, the carrier code from an earlier
	 * call is appended again.
	 */
	private static String carrierCode = null;
	
	protected static final TaskExecutor taskExecutor = ThreadPool.getInstance();
	
	protected static void appendCommonParams(final Uri.Builder builder) {
		
		telephonyManager = (TelephonyManager) Alaska.getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

		// The country code is cached for 15 minutes
		synchronized (countryLock) {
			// uptimeMillis does not advance during deep sleep, so the 15 minutes count
			// device-awake time. For example, a call at uptime 1000 ms caches the country until
			// 901000 ms.
			final long currentTime = SystemClock.uptimeMillis();
			if (currentTime > countryExpiryTime) {
				countryExpiryTime = currentTime + 15 * DateUtils.MINUTE_IN_MILLIS;
				countryCode = Alaska.getBbmdsModel().getCountryCode2(Alaska.getContext().getApplicationContext());
			}
		}
		
		if (countryCode != null) {	
			builder.appendQueryParameter("country", countryCode.toLowerCase(Locale.US));
		}
		
		if (AppConfig.isRelease) {
			builder.appendQueryParameter("platform", "android");
		}
		else {
			builder.appendQueryParameter("platform", "android_beta");
		}
		
		// Uses Locale.toString, so the value looks like "en_US", with an underscore rather than a
		// hyphen.
		builder.appendQueryParameter("lang", Alaska.getContext().getResources().getConfiguration().locale.toString());
		
		// Do this check to see if we need to get the carrier code
		// Not the network operator code but the SIM/platform CC/MPC
		if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			try {
				final String simOperator = telephonyManager.getSimOperator();
				// Only accepts an operator string of at least three characters; shorter or null
				// values leave the previous carrier code untouched.
				if (simOperator != null && simOperator.length() >= 3) {
					carrierCode = simOperator;
				}
			} catch (NullPointerException ex) {
				Logger.error(ex, "SimOperator is null");
			}
			catch (NumberFormatException ex) {
				Logger.error(ex, "Cannot parse SIM");
			}
		}
		
		// On CDMA phones the code from the SIM is replaced: when not roaming it takes the cell's
		// system ID, and when roaming it takes the home operator system property.
		if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			if (!telephonyManager.isNetworkRoaming()) {
				// Get the carrier code from network operator
				final CdmaCellLocation location = (CdmaCellLocation) telephonyManager.getCellLocation();
				if (location != null) {
					final int systemId = location.getSystemId();
					// A system ID of -1 means none is available, so the earlier carrier code is
					// kept.
					if (systemId != -1) {
						carrierCode = String.valueOf(systemId);
					}
				}
			} else {
				// Get the carrier code from the home network operator
				try {
					// SystemProperties is not part of the public SDK, so its static get(String) is
					// reached by reflection. The Class object passed as receiver is ignored for a
					// static call. Any reflection failure is only logged.
					final Class<?> systemProperties = Class.forName("android.os.SystemProperties");
					final Method get = systemProperties.getMethod("get", String.class);
					carrierCode = (String)get.invoke(systemProperties, "ro.cdma.home.operator.numeric");
				}
				catch (final ClassNotFoundException e) {
					Logger.error("ClassNotFoundException: " + e);
				}
				catch (final NoSuchMethodException e) {
					Logger.error("NoSuchMethodException: " + e);
				}
				catch (final IllegalAccessException e) {
					Logger.error("IllegalAccessException: " + e);
				}
				catch (final IllegalArgumentException e) {
					Logger.error("IllegalArgumentException: " + e);
				}
				catch (final InvocationTargetException e) {
					Logger.error("InvocationTargetException: " + e);
				}
			}
		}

		// isEmpty covers both null and "", so the parameter is omitted until some source has
		// produced a code.
		if (!TextUtils.isEmpty(carrierCode)) {
			builder.appendQueryParameter("carrier", carrierCode);
		}
		
    final Display display = windowManager.getDefaultDisplay();
    final Point size = new Point();
    boolean ok = false;
    // Tries getRealSize by reflection to include system decorations in the size; if that is
    // unsupported or the call throws, it falls back to getSize.
    if (Toaster.supportsRealDisplaySize()) {
      ok = true;
      try {
        Display.class.getMethod("getRealSize", Point.class).invoke(display, size);
      }
      catch (final Exception ire) {
        ok = false;
      }
    }
    if (!ok) {
      display.getSize(size);
    }
		// Sent as width x height in pixels, e.g. "1080x1920".
		builder.appendQueryParameter("resolution", size.x + "x" + size.y);
	}

	/**
	 * Missing preferences read as 0. For example, a stored period of 3600000 with a new period of
	 * 3600000 still triggers a write if the stored publish time differs, and both keys are then
	 * rewritten together.
	 */
	protected static void savePrefs(final String intervalPrefName, final long intervalValue, final String timePrefName, final long timeValue) {
		final SharedPreferences sharedPrefs = Alaska.getPreferences();

		if (sharedPrefs.getLong(intervalPrefName, 0) != intervalValue || sharedPrefs.getLong(timePrefName, 0) != timeValue) {
		  taskExecutor.execute(new PrefsWriter(sharedPrefs, intervalPrefName, intervalValue, timePrefName, timeValue));
		}
	}
	
}
