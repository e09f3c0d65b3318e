package com.zalnenia.ui.activities;

import android.os.Bundle;

/**
 * A pluggable part of a {@link BaseActivity}: the activity passes each of its lifecycle steps to
 * the parts added with {@link BaseActivity#addLifecycleListener}. Every hook does nothing by default.
 */
public abstract class ActivityLifeCycleListener {

    public void setActivity(BaseActivity activity) {
    }

    public void onCreate(BaseActivity activity) {
    }

    public void onActivityResumed(BaseActivity activity) {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(BaseActivity activity, Bundle outState) {
    }

    public void onRestoreInstanceState(BaseActivity activity, Bundle savedInstanceState) {
    }

    public void onActivityResult(BaseActivity activity, int requestCode, int resultCode) {
    }

    public void release() {
    }
}
