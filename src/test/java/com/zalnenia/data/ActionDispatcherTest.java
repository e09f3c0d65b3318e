/*
 * Sends list adds, removes and changes through the dispatcher's dispatch and send, idles the main
 * looper, then reads the results back both from the core singleton and from the model's Result,
 * global and user objects. It also checks how an answer moves from pending to ready, and from
 * MAYBE to NO to YES for a user. A nanosecond value keeps each test's status, global and user
 * apart from the others in the shared core.
 */
package com.zalnenia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;
import com.zalnenia.observable.Result;
import com.zalnenia.util.TriState;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {
    private final ActionDispatcher model = Alaska.getBbmdsModel();
    private final BbmCore core = BbmPlatformService.getInstance().core;
    /**
     * Nanosecond value used as the status id, the global's value and the user uri's suffix.
     */
    private final long id = System.nanoTime();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds this test's status in the result by id, or returns null when it is absent; the removal
     * check relies on that null.
     */
    private StatusItem status(Result<StatusItem> statuses) {
        for (StatusItem item : statuses.get()) {
            if (item.id == id) return item;
        }
        return null;
    }

    @Test
    public void statusAddedComesBackInGetStatuses() throws JSONException {
        model.dispatch(ConversationRequests.listAdd(Collections.singletonList(
                new JSONObject().put("status", "At lunch").put("showBusy", false).put("id", id)), "status"));
        Result<StatusItem> statuses = model.getStatuses();
        // getStatuses is called before idling, so the same result object is filled in when the
        // main looper runs and then reflects the later removal.
        idle();
        assertEquals("At lunch", core.get("status", String.valueOf(id)).getString("status"));
        assertEquals("At lunch", status(statuses).status);

        model.dispatch(ConversationRequests.listRemove(Collections.singletonList(new JSONObject().put("id", id)), "status"));
        idle();
        assertEquals(null, status(statuses));
    }

    @Test
    public void globalWrittenWithListChangeReadsBack() throws JSONException {
        model.send(ConversationRequests.createListChange(Collections.singletonList(
                new JSONObject().put("name", "autoLargePictures").put("value", id)), "global"));
        idle();
        assertEquals(id, model.getGlobal("autoLargePictures").json.optLong("value"));
        // The value written comes back as a long, and the global's state is YES once it has been
        // read back.
        assertEquals(TriState.YES, model.getGlobal("autoLargePictures").state);
    }

    @Test
    public void listReadBeforeItsAnswerIsPendingThenReady() {
        Result<StatusItem> statuses = model.getStatuses();
        assertTrue(statuses.isPending());
        idle();
        assertFalse(statuses.isPending());
    }

    @Test
    public void unknownUserIsMaybeThenNoThenYes() throws JSONException {
        String uri = "bbmpim://user/" + id;
        // MAYBE before the core answers, NO after idling with no such user, and YES once one is
        // delivered.
        assertEquals(TriState.MAYBE, model.getUser(uri).exists);
        idle();
        assertEquals(TriState.NO, model.getUser(uri).exists);
        core.deliver("user", new JSONObject().put("uri", uri).put("displayName", "Ann").put("statusMessage", "hi"));
        idle();
        assertEquals(TriState.YES, model.getUser(uri).exists);
    }

    @Test
    public void partialChangeKeepsOtherFields() throws JSONException {
        String uri = "bbmpim://user/" + id;
        core.deliver("user", new JSONObject().put("uri", uri).put("displayName", "Ann").put("statusMessage", "hi"));
        // This second delivery has no displayName and merges into the first, so "Ann" remains
        // while statusMessage becomes "busy".
        core.deliver("user", new JSONObject().put("uri", uri).put("statusMessage", "busy"));
        idle();
        assertEquals("Ann", model.getUser(uri).displayName);
        assertEquals("busy", model.getUser(uri).statusMessage);
    }
}
