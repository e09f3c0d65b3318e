/*
 * Stand-in for the debug hook unnamed.LogCatBroadcaster (an outside tool that streams the app's
 * log to a viewer on the device). Not rebuilt: start does nothing.
 */
package unnamed;

import android.content.Context;

public final class LogCatBroadcaster {
    private LogCatBroadcaster() {
    }

    public static void start(Context context) {
    }
}
