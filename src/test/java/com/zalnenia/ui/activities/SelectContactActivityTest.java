package com.zalnenia.ui.activities;

import static com.zalnenia.ui.activities.ConversationActivityTest.core;
import static com.zalnenia.ui.activities.ConversationActivityTest.idle;
import static com.zalnenia.ui.activities.ConversationActivityTest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalnenia.Alaska;
import com.zalnenia.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectContactActivityTest {
    final String n = Long.toString(System.nanoTime());
    final String ann = "bbmpim://user/ann" + n;

    @Before
    public void contacts() throws Exception {
        Alaska.getBbmdsModel();
        core.deliver("global", json("name", "localUri", "value", "bbmpim://user/self" + n));
        core.deliver("user", json("uri", ann, "displayName", "Ann" + n, "exists", true));
        core.deliver("user", json("uri", ann + "b", "displayName", "Ann" + n + "ie", "exists", true));
        idle();
    }

    /** Opens the picker, types the search and answers the rows left. */
    static SelectContactActivity pick(Intent intent, String search) {
        SelectContactActivity activity = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
        idle();
        activity.searchEditText.setText(search);
        idle();
        return activity;
    }

    static void tap(SelectContactActivity activity, int position) {
        ListView list = activity.findViewById(R.id.contactslist);
        list.getOnItemClickListener().onItemClick(list, activity.adapter.getView(position, null, list), position, 0);
    }

    @Test
    public void oneContactIsReturnedWithThePassthroughBundle() {
        Bundle passthrough = new Bundle();
        passthrough.putString("message", "hello");
        SelectContactActivity activity = pick(new Intent().putExtra("com.zalnenia.onlyone", true)
                .putExtra("com.zalnenia.selectcontact.bundle.passthrough", passthrough), "Ann" + n);
        assertEquals(2, activity.adapter.getCount());
        activity.searchEditText.setText("Ann" + n + "ie");
        idle();
        assertEquals(1, activity.adapter.getCount());
        tap(activity, 0);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList(ann + "b"), shadow.getResultIntent().getStringArrayListExtra("com.zalnenia.selectedcontacts"));
        assertEquals("hello", shadow.getResultIntent().getBundleExtra("com.zalnenia.selectcontact.bundle.passthrough").getString("message"));
    }

    @Test
    public void severalContactsAreReturnedOnDoneAndNoneOnlyByCancelling() {
        SelectContactActivity activity = pick(new Intent().putExtra("com.zalnenia.selectedcategoryid", 7L)
                .putExtra("com.zalnenia.excludedcontacts", new java.util.ArrayList<>(Arrays.asList(ann + "b"))), "Ann" + n);
        assertEquals(1, activity.adapter.getCount());
        View done = activity.headerActionBar.getChildAt(2);
        assertFalse(done.isEnabled());
        tap(activity, 0);
        assertTrue(done.isEnabled());
        tap(activity, 0);
        assertFalse(done.isEnabled());
        tap(activity, 0);
        done.performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Arrays.asList(ann), result.getStringArrayListExtra("com.zalnenia.selectedcontacts"));
        assertEquals(7L, result.getLongExtra("com.zalnenia.selectedcategoryid", -1));

        SelectContactActivity none = pick(new Intent(), "Ann" + n);
        none.headerActionBar.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
        assertNull(shadowOf(none).getResultIntent());
    }

    @Test
    public void groupInviteStopsAtTheMemberLimitAndSendsTheInvites() {
        SelectContactActivity activity = pick(new Intent().putExtra("group_invite", true).putExtra("group_uri", "bbgroup://g" + n)
                .putExtra("group_max_member_count", 3).putExtra("group_member_count", 2), "Ann" + n);
        tap(activity, 0);
        tap(activity, 1);
        assertEquals(1, activity.selectedContacts.size());
        activity.headerActionBar.getChildAt(2).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
