package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.zalnenia.R;
import com.zalnenia.ui.chatlist.OverflowMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The common base of the app's screens (a watched activity). It passes each lifecycle step to its
 * {@link ActivityLifeCycleListener} parts, owns the right-hand overflow menu, returns Up to its
 * parent screen, closes itself once {@link #isAccessAllowed()} turns false and runs the tasks
 * queued with {@link #runOnStart(Runnable)}.
 */
public class BaseActivity extends com.slidingmenu.lib.app.SlidingActivity {
    private final Class<? extends Activity> parentActivity;
    private final List<ActivityLifeCycleListener> lifecycleListeners = new ArrayList<ActivityLifeCycleListener>();
    private final List<Runnable> startTasks = new ArrayList<Runnable>();
    /** While true, onCreate adds the setup check, which opens setup when it is required. */
    protected boolean setupCheckEnabled = true;
    /** The group this screen shows (the "groupUri" extra), or null. */
    public String groupUri;
    public OverflowMenu overflowMenu;
    private com.slidingmenu.lib.SlidingMenu.OnOpenListener overflowMenuProvider;
    /** The provider that leaves the overflow menu's items as they are set. */
    public final com.slidingmenu.lib.SlidingMenu.OnOpenListener defaultOverflowMenuProvider = new com.slidingmenu.lib.SlidingMenu.OnOpenListener() {
        @Override
        public void onOpen() {
        }
    };

    public BaseActivity() {
        this(null);
    }

    public BaseActivity(Class<? extends Activity> parent) {
        parentActivity = parent;
    }

    public void addLifecycleListener(ActivityLifeCycleListener listener) {
        lifecycleListeners.add(listener);
        listener.setActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (setupCheckEnabled) {
            // The setup check (setup.SetupActivityLifeCycleListener) is added here
            addLifecycleListener(new com.zalnenia.setup.SetupActivityLifeCycleListener(this));
        }
        groupUri = getIntent().getStringExtra("groupUri");
        overflowMenu = new OverflowMenu(this);
        helper.slidingMenu.setSecondaryMenu(overflowMenu);
        helper.slidingMenu.setOnClosedListener(new Runnable() {
            @Override
            public void run() {
                onOverflowMenuClosed();
            }
        });
        setupActionBar();
        // The chosen action-bar background goes behind the bar's title and actions
        ViewGroup bar = (ViewGroup) getWindow().getDecorView().findViewById(
                getResources().getIdentifier("action_bar_container", "id", "android"));
        if (bar != null) {
            bar.addView(getLayoutInflater().inflate(R.layout.view_actionbar_background, bar, false), 0);
        }
        for (ActivityLifeCycleListener listener : listeners()) {
            listener.onCreate(this);
        }
    }

    /** Sets up the default action bar: Up leads to the parent screen when there is one. */
    protected void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null && parentActivity != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && parentActivity != null) {
            startActivity(new Intent(this, parentActivity).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        List<Runnable> tasks = new ArrayList<Runnable>(startTasks);
        startTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /** Runs the task on the next onStart. */
    public void runOnStart(Runnable task) {
        startTasks.add(task);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isAccessAllowed()) {
            finish();
            return;
        }
        for (ActivityLifeCycleListener listener : listeners()) {
            listener.onActivityResumed(this);
        }
    }

    /** False once the user may no longer see this screen; the screen then closes on resume. */
    protected boolean isAccessAllowed() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ActivityLifeCycleListener listener : listeners()) {
            listener.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (ActivityLifeCycleListener listener : listeners()) {
            listener.onSaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        for (ActivityLifeCycleListener listener : listeners()) {
            listener.onRestoreInstanceState(this, savedInstanceState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityLifeCycleListener listener : listeners()) {
            listener.onActivityResult(this, requestCode, resultCode);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        invalidateOverflowMenu();
    }

    @Override
    public void onBackPressed() {
        if (helper.slidingMenu.isMenuShowing()) {
            helper.slidingMenu.showContent(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ActivityLifeCycleListener listener : listeners()) {
            listener.release();
        }
    }

    private List<ActivityLifeCycleListener> listeners() {
        return new ArrayList<ActivityLifeCycleListener>(lifecycleListeners);
    }

    /** The provider fills the overflow menu before it opens; null leaves the items as they are. */
    public void setOverflowMenuProvider(com.slidingmenu.lib.SlidingMenu.OnOpenListener provider) {
        overflowMenuProvider = provider;
    }

    /** Fills and opens the right-hand overflow menu. */
    public void showOverflowMenu() {
        if (overflowMenuProvider != null) {
            overflowMenuProvider.onOpen();
        }
        helper.slidingMenu.showSecondaryMenu();
    }

    /** Fills the open overflow menu again. */
    public void invalidateOverflowMenu() {
        if (overflowMenuProvider != null && helper.slidingMenu != null && helper.slidingMenu.isSecondaryMenuShowing()) {
            overflowMenuProvider.onOpen();
        }
    }

    /** Runs when the overflow menu has closed; subclasses call super. */
    protected void onOverflowMenuClosed() {
        overflowMenu.onClosed();
    }
}
