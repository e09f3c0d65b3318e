package com.zalnenia.ui;

import android.app.ActionBar;

import com.zalnenia.ui.activities.ActivityLifeCycleListener;
import com.zalnenia.ui.activities.BaseActivity;

/** The standard action bar of a screen: its home button leads up. */
public class ActionBarItemsProvider extends ActivityLifeCycleListener {
    @Override
    public void onCreate(BaseActivity activity) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
