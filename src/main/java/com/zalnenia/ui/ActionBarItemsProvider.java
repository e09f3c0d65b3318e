package com.zalnenia.ui;

import android.app.ActionBar;

import com.zalnenia.ui.activities.ActivityLifeCycleListener;
import com.zalnenia.ui.activities.BaseActivity;

/** The standard action bar of a screen with its own header: no home icon and no up arrow. */
public class ActionBarItemsProvider extends ActivityLifeCycleListener {
    @Override
    public void onCreate(BaseActivity activity) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }
}
