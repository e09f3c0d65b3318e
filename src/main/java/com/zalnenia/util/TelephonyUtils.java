package com.zalnenia.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Operator codes from TelephonyManager as "mcc:mnc", or "" when unknown.
 */
public final class TelephonyUtils {
    private TelephonyUtils() {
    }

    /** The SIM's operator. */
    public static String getHomeMccMnc(Context context) {
        return split(manager(context).getSimOperator());
    }

    /** The network the phone is registered on. */
    public static String getCurrentMccMnc(Context context) {
        return split(manager(context).getNetworkOperator());
    }

    private static TelephonyManager manager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    static String split(String operator) {
        if (operator == null || operator.length() < 4) {
            return "";
        }
        return operator.substring(0, 3) + ":" + operator.substring(3);
    }
}
