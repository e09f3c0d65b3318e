/*
 * Stand-in for the messaging core service: the platform service that the app binds to. It holds the
 * working stand-in core (BbmCore) that the app's connection talks to in-process.
 */
package com.rim.bbm;

public final class BbmPlatformService {

    /** Gets the device's public IP address once a lookup finishes. */
    public interface PublicIpCallback {
        void onComplete(String ip);
    }

    private static final BbmPlatformService instance = new BbmPlatformService();

    /** The core behind the platform service. */
    public final BbmCore core = new BbmCore();

    private BbmPlatformService() {
    }

    public static BbmPlatformService getInstance() {
        return instance;
    }

    /**
     * Starts a public IP lookup and answers its id, or a negative number when no lookup is pending.
     * This machine has no network to look the address up on, so no lookup is ever started.
     */
    public static int getPublicIp(PublicIpCallback callback) {
        return -1;
    }

    /** Reads the account properties again: the core sends its "global" list to the app anew. */
    public static void refreshProperties() {
        try {
            instance.core.sendList("global");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
