/*
 * Stand-in for the sign-in service's SDK (com.blackberry.ids), not the real service: one local
 * account on this device, and the device's PIN. The run sets the account's name (system property "ids.account"), or the
 * user gives it on the stand-in LoginActivity. Getting a token needs a network connection, as the
 * real service's does; the token itself is made here at sign-in.
 */
package com.blackberry.ids;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public final class IDS {
    private static String account = System.getProperty("ids.account", "");
    private static String token = account.isEmpty() ? "" : UUID.randomUUID().toString();
    private static String displayName;

    private IDS() {
    }

    /** The signed-in account's name, "" when there is none. */
    public static synchronized String getAccount() {
        return account;
    }

    public static synchronized void signIn(String name) {
        account = name.trim();
        token = account.isEmpty() ? "" : UUID.randomUUID().toString();
    }

    /** The account's id: a hash of its name. */
    public static synchronized String getEcoId() {
        return account.isEmpty() ? "" : hashEcoId(account).substring(0, 16);
    }

    /** The sign-in token, or null when it cannot be fetched (no account, or no network). */
    public static synchronized String getToken(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return account.isEmpty() || network == null || !network.isConnected() ? null : token;
    }

    /** This device's PIN: made once, kept in the stand-in's own preferences. */
    public static synchronized String getDevicePin(Context context) {
        android.content.SharedPreferences preferences = context.getSharedPreferences("ids", Context.MODE_PRIVATE);
        if (!preferences.contains("pin")) {
            preferences.edit().putString("pin", UUID.randomUUID().toString().substring(0, 8).toUpperCase()).commit();
        }
        return preferences.getString("pin", "");
    }

    /** The display name the user set on the edit screen, or null. */
    public static synchronized String ids_get_bbmdn() {
        return displayName;
    }

    static synchronized void setDisplayName(String name) {
        displayName = name;
    }

    /** A one-way hash (SHA-256, hex). */
    public static String hashEcoId(String id) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(id.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
