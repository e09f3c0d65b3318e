/*
 * Runs the chats tab: a list of one-to-one and group conversations, a collapsible list of system
 * messages and a row leading to invites. onCreateView inflates the layout and wires the adapters
 * and listeners. onResume starts the conversation adapter, activates four observers and shows
 * again a system message left pending; onPause undoes this and closes any open message dialog.
 * pendingSystemMessage holds the shown message, and dialogWasShowing records whether onPause
 * closed it. Multi-select deletion goes through a confirmation prompt, and deleteConversations
 * sends the remove requests for a list of chats.
 */
package com.zalnenia.ui.chatlist;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.voice.CallManager;
import com.zalnenia.data.ActionDispatcher;
import com.zalnenia.data.Chat;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.data.SystemMessage;
import com.zalnenia.lifecycle.TrackedTimer;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.observable.DataSource;
import com.zalnenia.observable.Listener;
import com.zalnenia.protocol.ClientRequestBuilder;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.protocol.ClientRequests;
import com.zalnenia.ui.BbmWebView;
import com.zalnenia.ui.BottomVisibilityListener;
import com.zalnenia.ui.ConversationListAdapter;
import com.zalnenia.ui.ItemClickListener;
import com.zalnenia.ui.ListAdapterBase;
import com.zalnenia.ui.MultiSelectController;
import com.zalnenia.ui.activities.ChatListItem;
import com.zalnenia.ui.activities.ConversationActivity;
import com.zalnenia.ui.activities.GroupConversationActivity;
import com.zalnenia.ui.activities.MainActivity;
import com.zalnenia.ui.dialog.DismissButtonListener;
import com.zalnenia.ui.ephemeral.SystemMessageListAdapter;
import com.zalnenia.util.chat.ConversationCache;
import com.zalnenia.util.prompt.ConfirmationPrompt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatsFragment extends Fragment implements ItemClickListener {
   /**
    * Static, so the first visible row saved by onDetach carries over to the next instance's
    * onCreateView.
    */
   private static int scrollPosition = 0;
   private ConversationListAdapter chatsAdapter;
   ImageView zoomImage;
   View limitedConnectionLayout;
   View invitesItem;
   TextView invitesCount;
   AlertDialog messageDialog;
   SystemMessage pendingSystemMessage;
   Drawable unreadIcon;
   Drawable readIcon;
   Drawable draftIcon;
   Drawable pingIcon;
   Drawable fileIcon;
   Drawable sentIcon;
   Drawable deliveredIcon;
   Drawable failIcon;
   Drawable clockIcon;
   Drawable receiptIcon;
   Drawable busyIcon;
   Drawable availableIcon;
   Drawable broadcastUnreadIcon;
   Drawable broadcastReadIcon;
   Drawable sendingIcon;
   View systemMessageLayout;
   ExpandableListView systemMessageList;
    Context context;
   SystemMessageListAdapter systemMessageAdapter;
   public ListView chatsList;
   View emptyLayout;
   public MultiSelectController<ChatListItem> multiSelect;
   public ChatListItem selectedConversation = null;
   public SystemMessage selectedSystemMessage = null;
   boolean dialogWasShowing = false;
   private final BottomVisibilityListener visibilityListener = new FragmentVisibilityListener(this);
   private final AbstractSystemNotification newMessageObserver = new HideViewTask(this);

   final Listener<Integer> unreadCountListener = new CountTask(this);
   private final AbstractSystemNotification systemMessageObserver = new InviteBadgeTask(this);
   private final AbstractSystemNotification invitesObserver = new MessageListTask(this);
   Listener<Boolean> hasUnreadListener = new IsEmptyTask(this);
   AbstractSystemNotification foregroundObserver = new ZoomIconTask(this);
   /**
    * Built in the field initializer, so createConversationsObserver runs during construction, with
    * this fragment passed to the loader before onCreateView sets any view.
    */
   private final ListAdapterBase<ChatListItem, String> conversationList = new ChatListAdapter(this,
         createConversationsObserver());

   // Deletes the given chats: one-to-one conversations by a conversation request, groups by a client request.
   static void deleteConversations(List<ChatListItem> items) {
      // Each item is handled on its own. A JSON failure for one chat is logged, and the loop goes
      // on with the rest.
      for (ChatListItem item : items) {
         if (!item.isGroup) {
            try {
               ArrayList<JSONObject> objects = Lists.newArrayList(new JSONObject[]{new JSONObject()
                     .put("conversationUri", item.chat.uri)});
               ((ActionDispatcher) Alaska.getBbmdsModel()).dispatch(ConversationRequests.listRemove(objects, "conversation"));
               // Only reached when building the request JSON succeeded, so a chat whose JSON
               // failed stays in the cache.
               ConversationCache.remove(item.chat.uri);
            } catch (JSONException e) {
               Logger.error(e);
            }
         } else {
            ((ClientRequestQueue) Alaska.getGroupManager()).send(ClientRequests.removeGroupConversation(item.group.conversationUri));
         }
      }
   }

   final DataSource<List<ChatListItem>> createConversationsObserver() {
      return new SortedListLoader(this);
   }

   @Override
   public final void onItemClick(Object object) {
      ChatListItem item = (ChatListItem) object;
      // A null item is ignored. One-to-one chats open ConversationActivity by conversation URI and
      // also record the open time in the chats tab stats. Groups open GroupConversationActivity
      // with both the group conversation URI and the group URI.
      if (item != null) {

         Intent intent;
         String name;
         if (!item.isGroup) {
            Alaska.getStats().chatsTab.lastOpened = System.currentTimeMillis();
            intent = new Intent(getActivity(), ConversationActivity.class);
            intent.putExtra("conversation_uri", item.chat.uri);
            name = "Conversation";
         } else {
            intent = new Intent(getActivity(), GroupConversationActivity.class);
            intent.putExtra("groupConversationUri", item.group.conversationUri);
            intent.putExtra("groupUri", item.group.uri);
            name = "GroupConversation";
         }

         startActivity(intent);
         // The logged event name tells the two kinds apart. The transition override must follow
         // startActivity to apply to it.
         Logger.event("open", name);
         getActivity().overridePendingTransition(R.anim.fade_and_scale_in, R.anim.fade_out);
      }
   }

   @Override
   public final boolean onItemLongClick(Object object) {
      ChatListItem item = (ChatListItem) object;
      // Stores the item as selectedConversation and switches the main menu to the chats item. The
      // cast requires the host to be MainActivity.
      if (item != null) {
         MainActivity activity = (MainActivity) getActivity();
         selectedConversation = item;
         activity.selectMenuItem(R.id.slide_menu_item_main_chats);
         activity.closeSlideMenu();
      }

      // Always true, even for a null item, so the long press is consumed.
      return true;
   }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for showSystemMessage and deleteSelectedChats, which use it for the dialog and the
        // call manager.
        this.context = inflater.getContext();
        final View conversationFragmentView = inflater.inflate(R.layout.fragment_chats, container, false);
        Logger.debug("onCreateView", ChatsFragment.class);
        emptyLayout = conversationFragmentView.findViewById(R.id.chats_empty_layout);
        zoomImage = (ImageView) conversationFragmentView.findViewById(R.id.image_chat_zoom);

        chatsList = (ListView) conversationFragmentView.findViewById(R.id.chatslist);
        systemMessageLayout = conversationFragmentView.findViewById(R.id.system_message_layout);
        systemMessageList = (ExpandableListView) conversationFragmentView.findViewById(R.id.system_message_list);
        limitedConnectionLayout = conversationFragmentView.findViewById(R.id.limited_connection_layout);
        invitesItem = conversationFragmentView.findViewById(R.id.invites_item);
        
        invitesCount = (TextView) conversationFragmentView.findViewById(R.id.invites_count);
        invitesItem.setOnClickListener(new InvitesClickListener(this));
        
        chatsAdapter = new ConversationListAdapter(this.getActivity(), conversationList);
        chatsAdapter.pageCount = 3;
        // The empty footer is added before setAdapter, the order ListView requires on older
        // platform versions for a footer to appear.
        chatsList.addFooterView(new View(this.context));
        chatsList.setAdapter(chatsAdapter);
        systemMessageAdapter = new SystemMessageListAdapter();
        systemMessageList.setAdapter(systemMessageAdapter);
        systemMessageList.setOnGroupExpandListener(new SystemMessageExpandListener(this));
        systemMessageList.setOnGroupCollapseListener(new SystemMessageCollapseListener(this));
        systemMessageList.setOnItemLongClickListener(new ExpandableLongClickListener(this));
        systemMessageList.setOnChildClickListener(new ChildClickListener(this));

        unreadIcon = getResources().getDrawable(R.drawable.ic_item_message_unread);
        readIcon = getResources().getDrawable(R.drawable.ic_item_message_read);
        draftIcon = getResources().getDrawable(R.drawable.ic_item_message_draft);
        pingIcon = getResources().getDrawable(R.drawable.ic_item_message_ping);
        fileIcon = getResources().getDrawable(R.drawable.ic_item_message_file);
        sentIcon = getResources().getDrawable(R.drawable.ic_item_message_sent);
        deliveredIcon = getResources().getDrawable(R.drawable.ic_item_message_delivered);
        failIcon = getResources().getDrawable(R.drawable.ic_item_message_fail);
        clockIcon = getResources().getDrawable(R.drawable.ic_item_message_clock);
        receiptIcon = getResources().getDrawable(R.drawable.ic_item_message_r);
        availableIcon = getResources().getDrawable(R.drawable.ic_item_message_available);
        busyIcon = getResources().getDrawable(R.drawable.ic_busy_tiny);
        broadcastReadIcon = getResources().getDrawable(R.drawable.ic_item_message_broadcast_read);
        broadcastUnreadIcon = getResources().getDrawable(R.drawable.ic_item_message_broadcast_unread);
        sendingIcon = getResources().getDrawable(R.drawable.ic_item_message_sending);

        // Created after chatsList is found, because the controller is given the list along with
        // the contextual menu and the visibility listener.
        multiSelect = new MultiSelectController<>(this, R.menu.chats_select_more, chatsList, visibilityListener);

        // Restores the position saved by the last onDetach of any instance.
        chatsList.setSelection(scrollPosition);
        return conversationFragmentView;
    }

    void showSystemMessage(SystemMessage message) {
        // Returns without showing anything, and without changing pendingSystemMessage, when there
        // is no activity or it is finishing.
        if (getActivity() == null) {
            return;
        }

        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }

        // Only one message dialog exists at a time: an open one is dismissed before the new one
        // replaces it.
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
            messageDialog = null;
        }

        // Remembered before showing, so onResume can show it again after a pause closes the
        // dialog.
        pendingSystemMessage = message;

        Context dialogContext = context;

        BbmWebView msgWebView = new BbmWebView(dialogContext, Boolean.valueOf(true));
        msgWebView.setSetting(140, true);
        msgWebView.setSetting(180, true);
        msgWebView.setSetting(190, true);
        msgWebView.setVisibility(View.VISIBLE);
        msgWebView.setFocusable(true);
        msgWebView.requestFocus();
        msgWebView.loadDataWithBaseURL(null, message.content, "text/html", "UTF-8", null);

        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        RelativeLayout dialogLayout = new RelativeLayout(dialogContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialogLayout.setLayoutParams(layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(13);
        msgWebView.setLayoutParams(layoutParams);
        dialogLayout.addView(msgWebView);
        builder.setView(dialogLayout);
        builder.setNegativeButton(dialogContext.getResources().getString(R.string.ok), new DismissButtonListener());

        // builder.show() builds and displays the dialog, and returns it for later dismissal.
        messageDialog = builder.show();
        // The read flag is dispatched as a list change on the systemMessage list only for unread
        // messages. A JSON failure here skips the dispatch with no log.
        if (!message.isRead) {
            try {
                List<JSONObject> objects = Lists.newArrayList(new JSONObject[]{new JSONObject().put("id", message.id).put("read", true)});

                ActionDispatcher dispatcher = (ActionDispatcher) Alaska.getBbmdsModel();
                dispatcher.dispatch(ConversationRequests.createListChange(objects, "systemMessage"));
            } catch (JSONException jEx) {
            }
        }

        // The local store is marked read and refreshed every time, whether or not the message was
        // already read.
        Alaska.getSystemMessageStore().markRead(message.id);
        Alaska.getSystemMessageStore().refresh();
        // The dismiss listener is attached after show, so it still covers every later way the
        // dialog closes, including the dismiss in onPause.
        messageDialog.setOnDismissListener(new DialogDismissListener(this));
    }

    /**
     * Sizes the system message list as its expand and collapse listeners do: one avatar row
     * collapsed; expanded, every row up to the configured limit, past which the list scrolls.
     */
    void checkLayoutType(boolean groupExpanded) {
        ViewGroup.LayoutParams layout = systemMessageList.getLayoutParams();
        int avatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_size);
        int limit = getResources().getInteger(R.integer.max_system_messages_before_scroll_enabled);
        if (!groupExpanded) {
            layout.height = avatarSize;
        } else if (systemMessageList.getCount() - 1 > limit) {
            layout.height = avatarSize * (limit + 1);
        } else {
            layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        systemMessageList.setLayoutParams(layout);
    }

    /**
     * Cleans up after the message dialog closed. A message whose dialog the user closed is not
     * shown again; one closed by onPause stays pending for onResume.
     */
    void deleteSelectedConversations() {
        messageDialog = null;
        selectedSystemMessage = null;
        // dialogWasShowing is set only by onPause, just before it dismisses the dialog, and is
        // cleared by onResume and onDestroy.
        if (!dialogWasShowing) {
            pendingSystemMessage = null;
        }
    }

    /** Follows the system messages, invites and chats again once the message dialog is closed. */
    void startListening() {
        // These are the same four activations onResume performs; onPause deactivates them.
        systemMessageObserver.activate();
        newMessageObserver.activate();
        invitesObserver.activate();
        foregroundObserver.activate();
    }

    @Override
   public void onResume() {
      super.onResume();
      Logger.debug("onResume", ChatsFragment.class);
      Alaska.getAnalytics().startTimer(TrackedTimer.TimeInChatsTab);
      // Clears the new message and new system message flags each time the tab resumes.
      Alaska.getBbmdsModel().setFlag("hasNewMessage", Boolean.valueOf(false));
      Alaska.getBbmdsModel().setFlag("hasNewSystemMessage", Boolean.valueOf(false));
      ((ClientRequestQueue) Alaska.getGroupManager()).send(new ClientRequestBuilder().build());
      // The adapter and observers are started here and stopped in onPause, so they stay live only
      // while the fragment is resumed.
      chatsAdapter.start();
      systemMessageObserver.activate();
      newMessageObserver.activate();
      invitesObserver.activate();
      foregroundObserver.activate();

      // A message left pending by a pause is shown again. dialogWasShowing is cleared first, and
      // showSystemMessage stores the message as pending again.
      if (pendingSystemMessage != null) {
         SystemMessage pendingSysMsg = pendingSystemMessage;
         dialogWasShowing = false;

         showSystemMessage(pendingSysMsg);
      }
   }

    @Override
   public void onPause() {
      // Everything started in onResume is stopped here, before super.onPause.
      chatsAdapter.stop();
      systemMessageObserver.deactivate();
      newMessageObserver.deactivate();
      invitesObserver.deactivate();
      foregroundObserver.deactivate();
      Logger.debug("onPause", ChatsFragment.class);
      Alaska.getAnalytics().stopTimer(TrackedTimer.TimeInChatsTab);
      // The flag is set before dismiss, because deleteSelectedConversations keeps the pending
      // message only while the flag is true.
      if (messageDialog != null && messageDialog.isShowing()) {
         dialogWasShowing = true;
         messageDialog.dismiss();
      }

      super.onPause();
   }

    @Override
    public void onDestroy() {
        // Releases the list data and the adapters and unhooks the listeners. The pending message
        // and its flag are cleared so a destroyed fragment shows nothing again.
        conversationList.dispose();
        newMessageObserver.deactivate();
        systemMessageObserver.deactivate();
        chatsList.removeAllViewsInLayout();
        chatsList.clearFocus();

        if (chatsAdapter != null) {
            chatsAdapter.release();
            chatsAdapter = null;
        }
        
        invitesItem.setOnClickListener(null);
        systemMessageList.removeAllViewsInLayout();
        systemMessageList.setOnGroupExpandListener(null);
        systemMessageList.setOnGroupCollapseListener(null);
        systemMessageList.setOnLongClickListener(null);
        systemMessageAdapter = null;
        dialogWasShowing = false;
        pendingSystemMessage = null;
        
        // A dialog still open is dismissed, and the field is dropped either way.
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        
        messageDialog = null;
        super.onDestroy();
    }

    @Override
    public final boolean onActionItemClicked(MenuItem item) {
        boolean handled = true;
        // Only contextual_delete is handled. With an empty selection it still reports handled but
        // does nothing, and any other item returns false.
        switch (item.getItemId()) {
            case R.id.contextual_delete:
                if (!multiSelect.getSelectedItems().isEmpty()) {
                    deleteSelectedChats();
                    // The selection is cleared after deleteSelectedChats has read it and passed it
                    // to the prompt callback.
                    multiSelect.clearSelection();
                }

                break;
            default:
                handled = false;
        }

        return handled;
    }

   public final void deleteSelectedChats() {
    List<ChatListItem> selected = multiSelect.getSelectedItems();
    // Only the first selected item decides the prompt: its group flag, and whether it is a
    // one-to-one chat whose first participant is in an active or ringing call.
    if (!selected.isEmpty()) {
        boolean inCall = false;
        ChatListItem conversation = selected.get(0);
        if (!conversation.isGroup && conversation.chat != null && conversation.chat.participants.size() != 0) {
            Chat chat = conversation.chat;
            Contact2 contact = Alaska.getBbmdsModel().getContact(chat.participants.get(0));
            CallManager callManager = CallManager.getInstance(this.context);
            // A protected chat leaves inCall false even during a call.
            if (!chat.protectedChat && (callManager.isActive(contact) || callManager.isRinging(contact))) {
                inCall = true;
            }
        }

        // The prompt and its callback both receive inCall, and the callback also gets the full
        // selection.
        new ConfirmationPrompt(getActivity(), selected.get(0).isGroup, inCall, new ActionCallback(this, inCall, selected)).show();
    }
}

    @Override
   public void onDetach() {
      Logger.debug("onDetatch", ChatsFragment.class);
      // Saves the first visible row into the static scrollPosition for the next onCreateView, and
      // clears any multi-select state.
      scrollPosition = chatsList.getFirstVisiblePosition();
      multiSelect.clearSelection();
      super.onDetach();
   }
}
