/*
 * Checks that opening the setup error screen counts a setup error once per new error. Errors reach
 * the app as a global setupState item delivered through the core. The test saves the current
 * setupState, signs in, and rechecks the BBID state before changing anything. In finally it
 * restores what it changed, so later tests see the earlier state.
 */
package com.zalnenia.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blackberry.ids.IDS;
import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;
import com.zalnenia.SetupError;
import com.zalnenia.analytics.Analytics;
import com.zalnenia.setup.SetupErrorActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupErrorCountTest {
    private final BbmCore core = BbmPlatformService.getInstance().core;

    /**
     * Delivers a global setupState item whose value holds the given state, then runs the main
     * looper so listeners react before the caller asserts.
     */
    private void setupState(String state) throws Exception {
        core.deliver("global", new JSONObject().put("name", "setupState").put("value", new JSONObject().put("state", state)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theErrorScreenCountsEachNewError() throws Exception {
        Analytics analytics = Alaska.getAnalytics();
        JSONObject previous = core.get("global", "setupState");
        IDS.signIn("me");
        try {
            Alaska.getInstance().checkBbidState();
            // The count is read only after the Disabled state is delivered, so the +1 comes from
            // opening the screen.
            setupState("Disabled");
            int before = analytics.setupErrorCount;
            Robolectric.buildActivity(SetupErrorActivity.class).create().start().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(before + 1, analytics.setupErrorCount);
            assertEquals(SetupError.Disabled, analytics.lastSetupError);
            // The same error again is not counted again.
            setupState("disabled");
            assertEquals(before + 1, analytics.setupErrorCount);
        } finally {
            // Calls IDS.signIn again and restores setupState: it removes the item when none
            // existed before and redelivers the saved one otherwise. checkBbidState then applies
            // the restored state.
            IDS.signIn("");
            if (previous == null) {
                core.remove("global", new JSONObject().put("name", "setupState"));
            } else {
                core.deliver("global", previous);
            }
            Alaska.getInstance().checkBbidState();
        }
    }
}
