/*
 * Installs an inflated channel layout as the given action bar's custom view and fills it from the
 * data model. As a lifecycle listener it activates a channel monitor on resume and disposes it on
 * pause. Each check looks the channel up by its URI and writes the channel's name and avatar into
 * the custom view.
 */
package com.zalnenia.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.Channel;
import com.zalnenia.observable.Monitor;
import com.zalnenia.ui.activities.ActivityLifeCycleListener;
import com.zalnenia.ui.activities.BaseActivity;

/** A channel screen's action bar: the channel's avatar and name, kept up to date while resumed. */
public class ActionBarHelper extends ActivityLifeCycleListener {
    private final ActionBar actionBar;
    private final String channelUri;

    private final Monitor channelMonitor = new Monitor() {
        @Override
        protected boolean check() {
            // The custom view is looked up again on every check, so this relies on the constructor
            // having installed it. Every check returns false.
            Channel channel = Alaska.getBbmdsModel().getChannel(channelUri);
            ((TextView) actionBar.getCustomView().findViewById(R.id.channel_actionbar_title)).setText(channel.name);
            ((ObservingImageView) actionBar.getCustomView().findViewById(R.id.channel_actionbar_avatar))
                    .setObservableImage(Alaska.getBbmdsModel().getAvatarForEntry(channel));
            return false;
        }
    };

    public ActionBarHelper(Activity activity, ActionBar actionBar, String channelUri) {
        this.actionBar = actionBar;
        this.channelUri = channelUri;
        // The layout is inflated with a null parent, so its root's layout params are dropped and
        // the action bar's defaults apply.
        actionBar.setCustomView(LayoutInflater.from(activity).inflate(R.layout.view_channel_actionbar, null));
        // Passing DISPLAY_SHOW_CUSTOM alone clears every other display option, so the title, home
        // and logo are hidden.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    @Override
    public void onActivityResumed(BaseActivity activity) {
        channelMonitor.activate();
    }

    @Override
    public void onPause() {
        channelMonitor.dispose();
    }
}
