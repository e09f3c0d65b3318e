/*
 * Checks the main screen's wiring and the base activity's lifecycle. The launcher intent must
 * resolve to MainActivity, whose manager uses the app-wide model and group manager and whose first
 * content fragment is the chats list. A section-changed intent sent to the running screen must
 * swap the content fragment. BaseActivity must report each lifecycle step to its listeners and run
 * a queued start task, and a subclass that denies access must finish during setup.
 */
package com.zalnenia.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static String emptyText(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.main_empty_text)).getText().toString();
    }

    @Test
    public void launcherIntentOpensTheMainScreenOnTheAppsModels() {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package's launcher entry, so this checks which activity
        // the app opens first.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        // assertSame demands the very same instances, not equal ones.
        assertSame(Alaska.getBbmdsModel(), activity.manager.model);
        assertSame(Alaska.getGroupManager(), activity.manager.lookup);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_content) instanceof com.zalnenia.ui.chatlist.ChatsFragment);
        controller.pause().stop().destroy();
    }

    @Test
    public void sectionChangedOpensTheNamedSection() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // newIntent hands the intent to the running activity instead of creating a new one.
        controller.newIntent(new Intent(MainActivity.ACTION_SECTION_CHANGED)
                .putExtra(MainActivity.EXTRA_ACTIVE_SECTION, R.id.slide_menu_item_main_updates));
        // Fragment commits are queued, so pending transactions must run before findFragmentById
        // sees the Updates fragment.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_content) instanceof com.zalnenia.ui.chatlist.UpdatesFragment);
        activity.setBottomVisibility(View.GONE, true);
        assertEquals(View.GONE, activity.findViewById(R.id.main_tab_row).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void baseActivityPassesEachStepToItsPartsAndClosesWithoutAccess() {
        final List<String> steps = new ArrayList<>();
        final boolean[] allowed = {true};
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        BaseActivity activity = controller.get();
        // The listener is added before setup() so that it also receives onCreate.
        activity.addLifecycleListener(new ActivityLifeCycleListener() {
            @Override public void onCreate(BaseActivity a) { steps.add("create"); }
            @Override public void onActivityResumed(BaseActivity a) { steps.add("resume"); }
            @Override public void onPause() { steps.add("pause"); }
            @Override public void onSaveInstanceState(BaseActivity a, Bundle out) { steps.add("save"); }
            @Override public void release() { steps.add("release"); }
        });
        // The start task is queued before setup(), so it runs once, between create and resume.
        activity.runOnStart(() -> steps.add("start"));
        // For pause, save, resume, pause, stop and destroy, the expected list holds no second
        // start and no step for stop, and destroy shows up as release.
        controller.setup().pause().saveInstanceState(new Bundle()).resume().pause().stop().destroy();
        assertEquals(List.of("create", "start", "resume", "pause", "save", "resume", "pause", "release"), steps);

        // ClosedScreen denies access, so it must already be finishing after setup, while the
        // activity above, which allowed access, never finished.
        ActivityController<ClosedScreen> closed = Robolectric.buildActivity(ClosedScreen.class).setup();
        assertTrue(closed.get().isFinishing());
        assertFalse(controller.get().isFinishing());
    }

    /**
     * Overrides only the access check, so any difference from BaseActivity comes from access being
     * denied.
     */
    public static class ClosedScreen extends BaseActivity {
        @Override
        protected boolean isAccessAllowed() {
            return false;
        }
    }
}
