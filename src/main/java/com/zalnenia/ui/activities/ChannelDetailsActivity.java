/*
 * Shows a channel's details by hosting a ChannelPreviewFragment under a footer action bar.
 * onCreate gives the fragment the footer bar and the channel URI before committing it. Footer
 * position 0 launches the blocked-list remover with request code 1001, and a RESULT_OK result is
 * passed back to that remover. disableInteraction removes the footer's first item and stops the
 * fragment's observers.
 */
package com.zalnenia.ui.activities;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.zalnenia.R;
import com.zalnenia.helper.BlockedListRemover;
import com.zalnenia.ui.FooterActionBar;

public class ChannelDetailsActivity extends BaseChannelActivity
{
    private com.zalnenia.ui.chatlist.ChannelPreviewFragment previewFragment;
    private FooterActionBar footerActionBar = null;
    private final com.zalnenia.ui.FooterListener footerListener = new ChannelFooterListener(this);

    /**
     * Only position 0 has an action; every other position is ignored.
     */
    static void onFooterAction(ChannelDetailsActivity activity, int position)
    {
        switch (position)
        {
            case 0:
                BlockedListRemover.startForResult(activity, 1001, activity.getChannelUri());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult( requestCode, resultCode, data );

        // Any RESULT_OK result is handed to the remover, whatever its request code.
        if( resultCode == RESULT_OK )
            BlockedListRemover.getInstance(this.getApplicationContext()).handleResult(data);
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        this.setContentView( R.layout.activity_channel_details );

        this.footerActionBar = (FooterActionBar) this.findViewById( R.id.footer_action_bar );
        this.footerActionBar.setOverflowEnabled(false);
        this.footerActionBar.setFooterActionBarListener(this.footerListener);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        previewFragment = new com.zalnenia.ui.chatlist.ChannelPreviewFragment();
        // Both fields are set before commit, so the fragment already has them when it builds its
        // view.
        previewFragment.footerActionBar = footerActionBar;
        previewFragment.channelUri = getChannelUri();
        fragmentTransaction.replace(R.id.channel_preview_fragment_container, previewFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected final void disableInteraction()
    {
        super.disableInteraction();

        // Needs the fragment and its view from onCreate. Afterwards the fragment gets no channel
        // or content updates, and its root view stops accepting clicks.
        com.zalnenia.ui.chatlist.ChannelPreviewFragment fragment = previewFragment;
        fragment.footerActionBar.removeItem(0);
        fragment.footerActionBar.setOverflowEnabled(false);
        fragment.channelObserver.dispose();
        fragment.contentObserver.dispose();
        fragment.getView().setClickable(false);
    }
}
