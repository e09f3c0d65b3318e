package com.zalnenia.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.blackberry.ids.IDS;
import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.ui.activities.BaseActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest {
    private final BbmCore core = BbmPlatformService.getInstance().core;
    private final String n = Long.toString(System.nanoTime());

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void global(String name, Object value) throws Exception {
        core.deliver("global", new JSONObject().put("name", name).put("value", value));
    }

    @Before
    public void freshCore() throws Exception {
        global("bbidState", new JSONObject().put("credentials", "Unknown"));
        global("setupState", new JSONObject().put("state", "NotRequested"));
        global("localPin", "");
        global("localUri", "");
        idle();
    }

    @After
    public void signOut() {
        IDS.signIn("");
    }

    /** Builds the activity that the intent names, and runs it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    static AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    @Test
    public void freshInstallWalksThroughSetupToMain() throws Exception {
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idle();
        Intent setup = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginWrapperActivity login = open(setup);
        IDS.signIn("alice" + n); // as the sign-in screen does
        login.onActivityResult(1, Activity.RESULT_OK, null);
        LoadingActivity loading = open(shadowOf(login).getNextStartedActivity());
        idle(); // the core verifies the credentials and sets the new account up
        assertEquals("alice" + n, core.get("user", core.localUri()).optString("displayName"));
        click(DialogInterface.BUTTON_POSITIVE);
        click(DialogInterface.BUTTON_POSITIVE); // contact upload allowed: PYK waits for matches
        assertEquals(SetupState.STATE_LOADING, Alaska.getActiveSetupResult().state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        WhatsNewActivity whatsNew = open(shadowOf(loading).getNextStartedActivity());
        whatsNew.findViewById(R.id.setup_button).performClick();
        assertEquals(202, shadowOf(whatsNew).getResultCode());
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the started activities seen so far
        }
        shadowOf(main).receiveResult(setup, 202, null);
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}
