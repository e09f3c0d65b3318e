/*
 * Shows the chats of one channel in a single-column grid with sticky headers. onCreate loads the
 * message-status icons that the rows draw, builds an async chat source, and builds an adapter that
 * loads on the shared thread pool. It also wires the footer, the action bar header and the
 * empty-state button. Tapping a row opens ConversationActivity for that chat's URI, and a long
 * press starts a task through Monitor. The adapter's observer and the presence watcher are active
 * only between onResume and onPause.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.common.collect.Lists;
import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.ActionDispatcher;
import com.zalnenia.data.Chat;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.observable.Monitor;
import com.zalnenia.ui.ActionBarHelper;
import com.zalnenia.ui.ChatsAdapter;
import com.zalnenia.ui.ChatsEntry;
import com.zalnenia.ui.FooterActionBar;
import com.zalnenia.util.ActionBarClickListener;
import com.zalnenia.util.ThreadPool;
import com.zalnenia.util.prompt.ConfirmationPrompt;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelChatListActivity
extends BaseChannelActivity
implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    StickyGridHeadersGridView chatsList;
    final ActionDispatcher model = Alaska.getBbmdsModel();
    AsyncLoader<ChatsEntry<ChatListItem, Integer>> chatsSource;
    private ChatsAdapter<ChatListItem, String, Integer> adapter;
    /**
     * All icons are loaded once in onCreate and shared by every row, not loaded per item.
     */
    Drawable readIcon;
    Drawable unreadIcon;
    Drawable draftIcon;
    Drawable sentIcon;
    Drawable deliveredIcon;
    Drawable failIcon;
    Drawable clockIcon;
    Drawable rIcon;
    Drawable availableIcon;
    Drawable busyIcon;
    Drawable sendingIcon;
    /**
     * Holds the button that enables chat for the channel.
     */
    View emptyLayout;
    private final AbstractSystemNotification systemNotification = new PresenceWatcherImpl(this);

    static void removeConversation( ChannelChatListActivity activity, ChatListItem item )
    {
        try
        {
            // The model receives a one-element list {conversationUri: uri} as a remove on the
            // "conversation" list; on a JSON failure the error is logged and nothing is
            // dispatched.
            ArrayList<JSONObject> changes = Lists.newArrayList(new JSONObject[]{new JSONObject().put("conversationUri", item.chat.uri)});
            activity.model.dispatch(ConversationRequests.listRemove(changes, "conversation"));
        }
        catch ( JSONException e )
        {
            Logger.error(e);
        }
    }

    static void confirmChatAction( ChannelChatListActivity activity, ChatListItem item )
    {
        // Only shows the prompt; ChatActionConfirmListener receives this item and decides what a
        // confirmation does.
        new ConfirmationPrompt(activity, false, false, new ChatActionConfirmListener(activity, item)).show();
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        this.setContentView( R.layout.activity_channel_chat_list );
        this.getWindow();

        FooterActionBar footerActionBar = (FooterActionBar) this.findViewById( R.id.footer_action_bar );
        footerActionBar.setOverflowEnabled( false );

        // The footer's overflow is disabled, and its actions go to ChatFooterListener.
        footerActionBar.setFooterActionBarListener( new ChatFooterListener( this ) );

        // Message status icons used by the list items
        unreadIcon = this.getResources().getDrawable(R.drawable.ic_item_message_unread);
        readIcon = this.getResources().getDrawable(R.drawable.ic_item_message_read);
        draftIcon = this.getResources().getDrawable(R.drawable.ic_item_message_draft);
        sentIcon = this.getResources().getDrawable(R.drawable.ic_item_message_sent);
        deliveredIcon = this.getResources().getDrawable(R.drawable.ic_item_message_delivered);
        failIcon = this.getResources().getDrawable(R.drawable.ic_item_message_fail);
        clockIcon = this.getResources().getDrawable(R.drawable.ic_item_message_clock);
        rIcon = this.getResources().getDrawable(R.drawable.ic_item_message_r);
        availableIcon = this.getResources().getDrawable(R.drawable.ic_item_message_available);
        busyIcon = this.getResources().getDrawable(R.drawable.ic_busy_tiny);
        sendingIcon = getResources().getDrawable(R.drawable.ic_item_message_sending);

        chatsList = (StickyGridHeadersGridView) this.findViewById( R.id.channel_chats_list );
        this.emptyLayout = this.findViewById(R.id.chats_empty_layout);
        // The adapter reads rows from this source and loads them on the shared thread pool.
        this.chatsSource = new ChatsSourceImpl(this);
        this.adapter = new ChatsAdapterImpl(this, this, chatsSource, ThreadPool.getInstance());

        // One column with no spacing makes the grid behave as a plain list with sticky section
        // headers.
        this.chatsList.setNumColumns( 1 );
        this.chatsList.setHorizontalSpacing( 0 );
        this.chatsList.setVerticalSpacing( 0 );

        this.chatsList.setAdapter( adapter );

        chatsList.setOnItemClickListener( this );
        chatsList.setOnItemLongClickListener(this);

        ActionBar actionBar = this.getActionBar();

        // ActionBarHelper is registered as a lifecycle listener with the channel URI; the custom
        // header view then opens channel actions on click.
        this.addLifecycleListener(new ActionBarHelper(this, actionBar, this.getChannelUri()));

        actionBar.getCustomView().setOnClickListener(
                new ActionBarClickListener(this, this.getChannelUri()));

        emptyLayout.findViewById(R.id.enable_channel_chat_button).setOnClickListener(new EnableChatClickListener(this));
    }

    @Override
    public void onResume()
    {
        // Observation starts before super.onResume and is released in onPause, so the list does
        // not update while the activity is paused.
        adapter.itemsObserver.activate();
        systemNotification.activate();

        super.onResume();
    }

    @Override
    public void onPause()
    {
        // Both are stopped before super.onPause, mirroring the order in onResume.
        adapter.release();
        systemNotification.dispose();

        super.onPause();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The grid position indexes straight into the adapter's items.
        ChatListItem item = adapter.getItem(position);
        Chat chat = item.chat;
        
        Monitor.start(new ChatLongClickTask(this, chat, item));
        
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id )
    {
        ChatListItem item = adapter.getItem(position);

        Intent intent = new Intent(this, ConversationActivity.class);
        // The target screen is identified only by the chat's URI in this extra.
        intent.putExtra("conversation_uri", item.chat.uri);
        this.startActivity(intent);

        Logger.event("open", "Conversation");
        // Called right after startActivity, as Android requires, so the custom animation applies
        // to this transition.
        this.overridePendingTransition(R.anim.fade_and_scale_in, R.anim.fade_out);
    }
}
