package com.zalnenia;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rim.bbm.groups.GroupsService;
import com.zalnenia.groups.GroupManager;
import com.zalnenia.groups.GroupManagerImpl;

/**
 * The Application: builds what the program runs on at start and hands it out statically.
 */
public class Alaska extends Application {
    private static Alaska instance;

    public Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        groupManager = new GroupManagerImpl(new GroupsService());
    }

    public static Alaska getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    // area: groups
    private GroupManager groupManager;

    /** The groups model (cast to ClientRequestQueue to send). */
    public static GroupManager getGroupManager() {
        return instance.groupManager;
    }
}
