/*
 * Runs the chat screen for one group conversation, identified by a URI string that comes from the
 * launching Intent or from the saved state. onCreate builds the action bar header, the sticker
 * image loader, the emoticon panel, the message input and the message list, and wires each of them
 * to a listener object that receives this activity. onResume activates the presence and
 * conversation observers, starts the adapter and marks the conversation as active. onPause undoes
 * these steps, saves the input as a draft, cancels the writing indicator timer and sends a close
 * request. Sent messages and close requests go through the group manager cast to
 * ClientRequestQueue, keyed by the same URI.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.lifecycle.TrackedTimer;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.Group;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.observable.Monitor;
import com.zalnenia.ui.ActionBarItem;
import com.zalnenia.ui.ConversationListAdapter;
import com.zalnenia.ui.EmoticonInputPanel;
import com.zalnenia.ui.EmoticonPanelViewLayout;
import com.zalnenia.ui.FooterActionBar;
import com.zalnenia.ui.InlineImageTextView;
import com.zalnenia.ui.InputFilters;
import com.zalnenia.ui.LowerPanelMode;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.ui.chatlist.OverflowMenu;
import com.zalnenia.ui.slidingmenu.SlidingMenuItem;
import com.zalnenia.util.CachePriority;
import com.zalnenia.util.HttpLoader;
import com.zalnenia.util.NameFormat;
import com.zalnenia.util.Toaster;
import com.zalnenia.util.TriState;
import com.zalnenia.util.image.CacheParams;
import com.zalnenia.util.image.ImageDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GroupConversationActivity extends BaseActivity {
    /**
     * Set in onCreate from the Intent extra or the saved bundle, and written back in
     * onSaveInstanceState; every draft, message and close request this class sends is keyed by it.
     */
    String groupConversationUri;
    private SharedPreferences preferences;

    /**
     * Loads sticker images for the emoticon panel and the message list.
     */
    com.zalnenia.util.image.ImageDecoder stickerImageWorker;

    EmoticonPanelViewLayout rootLayout;
    ImageView dropShadow;
    ListView messageList;
    EditText messageInput;
    FooterActionBar footerActionBar;
    ObservingImageView groupIcon;
    InlineImageTextView groupName;
    private InlineImageTextView groupDescription;
    TextView groupMemberNumber;
    com.zalnenia.ui.banner.MessageListAdapter messageActions = null;

    /**
     * Created lazily by refreshWritingIndicator, then cancelled and reset to absent in onPause, so
     * each resume gets a new Timer when one is first needed.
     */
    Optional<Timer> inactivityTimer = Optional.absent();
    /**
     * The one pending writing-indicator timeout; refreshWritingIndicator cancels it before
     * scheduling a replacement, so that path never leaves two queued.
     */
    TimerTask inactivityTimerTask;
    private ViewGroup groupsHeaderContainer;
    private com.zalnenia.ui.ConversationListAdapter messageAdapter;

    final Handler mainHandler = new Handler();
    final Handler uiHandler = new Handler();

    boolean hasScrolled = false;

    /**
     * Read and cleared in onOverflowMenuClosed; the pending view is restyled and the menu refilled
     * only when this is true and lastPendingView is set.
     */
    boolean pendingRefresh;

    /**
     * Created in onCreate for this conversation, reset after each sent message and stopped in
     * onPause.
     */
    TypingNotifier typingNotifier;

    ScrollListenerHolder scrollListenerHolder = new ScrollListenerHolder(this);

    final UnusedListenerHolder unusedListenerHolder = new UnusedListenerHolder(this);

    com.zalnenia.util.tasks.ImageTask unusedDataHolder;

    EmoticonInputPanel emoticonInputPanel;
    com.zalnenia.groups.Group unusedSettings;

    /**
     * Each listener below is built once with this activity passed in, and the same instance is
     * reused when it is wired in onCreate or activated in onResume.
     */
    private final View.OnClickListener rootClickListener = new ChatRootClickListener(this);

    private final View.OnTouchListener rootTouchListener = new RootTouchListener(this);

    private final com.zalnenia.ui.FooterListener footerActionListener = new FooterActionListener(this);

    private final com.zalnenia.observable.AbstractSystemNotification conversationObserver = new ConversationObserver(this);

    private final TextWatcher messageTextWatcher = new MessageTextWatcher(this);

    private final View.OnKeyListener messageKeyListener = new MessageKeyListener(this);

    private final com.zalnenia.ui.ephemeral.StickerListener ephemeralListener =
            new MessageEphemeralListener(this);

    /**
     * Activated in onResume and disposed in onPause, together with conversationObserver.
     */
    private final com.zalnenia.observable.AbstractSystemNotification presenceObserver = new PresenceObserver(this);

    /** Message view that gets its normal style back once the overflow menu closes. */
    TextView lastPendingView;
    private final com.zalnenia.ui.chatlist.OverflowListener slideMenuItemListener = new SlideMenuItemListener(this);

    /** Whether the group conversation has been seen as protected. */
    private boolean protectedChecked = false;

    /** Copies the given text to the clipboard. */
    static void copyToClipboard(GroupConversationActivity activity, String text) {
        // Wraps the text as plain-text ClipData labelled "simple text" before handing it to
        // Toaster.
        Toaster.copyToClipboard(activity, ClipData.newPlainText("simple text", text));
    }

    /** Shows or hides the footer action bar and its drop shadow while the lower panel does not keep them hidden. */
    static void setFooterVisible(GroupConversationActivity activity, boolean visible) {
        // The call is ignored only when all three hold: a large screen, a lower panel mode other
        // than None, and an orientation other than landscape. For example, a large tablet in
        // portrait with the panel open keeps the footer as it is, while the same tablet in
        // landscape applies the change.
        boolean lowerPanelShown = Alaska.getDeviceInfo().isLargeScreen()
                && activity.emoticonInputPanel.getLowerPanelMode() != LowerPanelMode.None
                && activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        if (!lowerPanelShown) {
            activity.dropShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
            activity.footerActionBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Fills the overflow menu, closes the lower panel and shows the menu. */
    static void openOverflowMenu(GroupConversationActivity activity) {
        // The items are rebuilt before each show, so the Send item's enabled state matches the
        // current input.
        activity.populateSlideMenu(activity.overflowMenu);
        activity.emoticonInputPanel.hideLowerPanel();
        activity.showOverflowMenu();
    }

    /** Switches the message input to the protected chat look. */
    static void showProtectedHint(GroupConversationActivity activity) {
        activity.messageInput.setHint(R.string.hint_protected_enabled_chat);
        activity.messageInput.setHintTextColor(activity.getResources().getColor(R.color.protected_text_color));
        activity.messageInput.setTextColor(activity.getResources().getColor(R.color.protected_text_color));
    }

    /** Updates the writing indicator and schedules the next update in 30 seconds. */
    static void refreshWritingIndicator(GroupConversationActivity activity) {
        activity.updateWritingIndicator();
        // A Timer that has been cancelled cannot schedule again, and onPause cancels it, so a
        // fresh one is made here on the first call after each resume.
        if (!activity.inactivityTimer.isPresent()) {
            activity.inactivityTimer = Optional.of(new Timer());
        }
        if (activity.inactivityTimerTask != null) {
            // Cancelling the old task pushes the timeout back on every call; for example, calls at
            // 0 s and 20 s leave a single task, due at 50 s.
            activity.inactivityTimerTask.cancel();
        }
        activity.inactivityTimerTask = new WritingIndicatorTimeoutTask(activity);
        activity.inactivityTimer.get().schedule(activity.inactivityTimerTask, 30000L);
    }

    /** Returns true if the last message of a non-empty list is visible. */
    static boolean isScrolledToBottom(GroupConversationActivity activity) {
        if (activity.messageList != null) {
            int lastVisiblePosition = activity.messageList.getLastVisiblePosition();
            // With 10 rows the positions run 0 to 9, so the list is at the bottom when the last
            // visible position is 9 or more; an empty list never counts as at the bottom.
            if (activity.messageList.getCount() > 0 && lastVisiblePosition >= activity.messageList.getCount() - 1) {
                return true;
            }
        }
        return false;
    }

    public GroupConversationActivity() {
        super(MainActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Track the time spent in the group discussion
        Alaska.getAnalytics();
        // Paired with stopTimer for the same TrackedTimer in onPause.
        Alaska.getAnalytics().startTimer(TrackedTimer.TimeInGroupDiscussion);

        Monitor.start(new ResumeCallback(this));

        presenceObserver.activate();
        conversationObserver.activate();
        // Caps the input at about 4.3 text lines plus padding on both sides. For example, a line
        // height of 40 px and padding of 8 px give 8*2 + (int)172.0 = 188 px.
        messageInput.setMaxHeight(getResources().getDimensionPixelSize(
                R.dimen.conversation_message_input_box_padding) * 2 + (int) (4.3F * messageInput.getLineHeight()));
        messageInput.setOnFocusChangeListener(new FocusChangeListener(this));

        // The tracker is cleared and then pointed at this conversation; onPause sets the active
        // conversation back to null.
        Alaska.getConversationTracker().reset();
        Alaska.getConversationTracker().setActiveConversation(groupConversationUri);
        messageAdapter.start();

        com.zalnenia.Logger.event("open", "GroupConversation");
    }

    @Override
    public void onPause() {
        // Teardown mirrors onResume: the observers are disposed, the scroll listener holder is
        // disposed, the adapter is stopped and the lower panel is closed.
        presenceObserver.dispose();
        conversationObserver.dispose();
        scrollListenerHolder.dispose();
        messageAdapter.stop();
        emoticonInputPanel.hideLowerPanel();

        // Keep the unsent text as a draft
        String message = messageInput.getText().toString();
        // The whole input text is saved under the conversation URI, whether or not it is empty.
        Alaska.getGroupManager().saveDraft(groupConversationUri, message);

        // Stop tracking the time spent in the group discussion
        Alaska.getAnalytics();
        Alaska.getAnalytics().stopTimer(TrackedTimer.TimeInGroupDiscussion);
        
        super.onPause();

        // Timer.cancel also discards any writing-indicator timeout still queued. The field returns
        // to absent, so the next refreshWritingIndicator creates a new Timer.
        if (inactivityTimer.isPresent()) {
            inactivityTimer.get().cancel();
        }
        inactivityTimer = Optional.absent();

        typingNotifier.stop();
        Alaska.getConversationTracker().setActiveConversation(null);

        ClientRequestQueue gm = (ClientRequestQueue) Alaska.getGroupManager();
        // Tells the server side through the request queue that this conversation is closed, after
        // the local tracker was cleared.
        gm.send(GroupJsonBuilder.closeConversation(groupConversationUri));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Every step below is null-guarded because onCreate can return before setContentView when
        // no URI was given, leaving these fields unset.
        if (stickerImageWorker != null) {
            stickerImageWorker.removeActivity(this);
            stickerImageWorker = null;
        }

        if (messageAdapter != null) {
            messageAdapter.stop();
            messageAdapter.release();
            messageAdapter = null;
        }
        if (messageActions != null) {
            messageActions.stickerSet = null;
        }
        if (messageList != null) {
            messageList.setOnItemLongClickListener(null);
        }
        if (messageActions != null) {
            messageActions.stickerListener = null;
        }

        if (messageActions != null) {
            // Removes the adapter's observer from its messages source so it gets no further
            // updates. Then the downloader is detached from the adapter's activity and the
            // reference is dropped.
            messageActions.messages.removeObserver(messageActions.messageObserver);

            if (messageActions.imageDownloader != null) {
                messageActions.imageDownloader.removeActivity(messageActions.activity);
                messageActions.imageDownloader = null;
            }

            messageActions = null;
        }
    }

    /** Send the message in the input box. */
    protected final void sendMessage() {
        // Don't send the message if it contains only whitespace
        if (messageInput.getText().toString().trim().length() == 0) return;

        // Queue sending a message and clear the message input box
        if (messageInput.getText().length() != 0) {
            // The text is sent untrimmed, so "  hi " goes into the request as typed, while "   "
            // never gets this far because the trimmed check above returns first.
            ClientRequestQueue gm = (ClientRequestQueue) Alaska.getGroupManager();
            gm.send(
                    GroupJsonBuilder.createMessage(groupConversationUri, messageInput.getText().toString()));
        }
        // Clear message text and reset the send button state
        messageInput.setText("");
        // The box is empty at this point, so Send becomes disabled.
        updateSendButtonState();
        
        // When sending a message, force the message list to scroll to the last item
        scrollToLastMessage();

        // Resets the typing state once the message has been queued.
        typingNotifier.reset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Obtain the group conversation URI from the passed intent
        groupConversationUri = getIntent().getStringExtra("groupConversationUri");
        // If not found, load from savedInstanceState if present
        if (groupConversationUri == null || groupConversationUri.isEmpty()) {
            // The saved bundle is used only when the Intent gives no usable URI, and an empty
            // bundle is skipped.
            if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
                groupConversationUri = savedInstanceState.getString("groupConversationUri");
            }
        }
        // When the URI is still null or empty and finishUnless returns true, onCreate returns
        // before setContentView, so every view field stays null.
        if (Toaster.finishUnless(this, groupConversationUri != null && !groupConversationUri.isEmpty(),
                "No conversation URI specified in Intent")) {
            return;
        }

        setContentView(R.layout.activity_group_conversation);

        rootLayout = (EmoticonPanelViewLayout) findViewById(R.id.conversation_root);
        rootLayout.setOnTouchListener(rootTouchListener);
        rootLayout.setOnClickListener(rootClickListener);

        dropShadow = (ImageView) findViewById(R.id.drop_shadow);
        footerActionBar = (FooterActionBar) findViewById(R.id.footer_action_bar);

        // The send action is item 0; updateSendButtonState enables and disables it by that index.
        footerActionBar.addItem(new ActionBarItem(this, R.drawable.selector_send_action, R.string.send), 0);
        footerActionBar.setFooterActionBarListener(footerActionListener);

        // Initialize a formatted actionbar
        getWindow();
        // The custom action bar layout supplies the group icon, name, description and member count
        // views looked up below.
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.view_actionbar_group);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        groupsHeaderContainer = (ViewGroup) actionBar.getCustomView().findViewById(
                R.id.groups_header_container);
        groupIcon = (ObservingImageView) actionBar.getCustomView().findViewById(R.id.actionbar_group_icon);
        groupName = (InlineImageTextView) actionBar.getCustomView().findViewById(R.id.actionbar_group_name);
        groupDescription = (InlineImageTextView) actionBar.getCustomView().findViewById(
                R.id.actionbar_group_description);
        groupMemberNumber = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_group_member_number);
        groupsHeaderContainer.setOnClickListener(new GroupsHeaderClickListener(this));

        // Memory cache parameters for the sticker images
        CacheParams cacheParams = new CacheParams();
        // Gives the sticker memory cache a quarter of the fraction scale that CacheParams uses.
        cacheParams.setMemoryCacheFraction(0.25f);

        // 60 * 60 * 24 * 7 evaluates to 604800, the number of seconds in seven days.
        HttpLoader httpLoader = new HttpLoader(this, true , 60 * 60 * 24 * 7, CachePriority.MEDIUM);

        // Sticker image worker
        int thumbnailHeight = getResources().getDimensionPixelSize(
                R.dimen.conversation_sticker_message_height);
        // The loader is given twice the sticker message height and the height itself; for example,
        // a 100 px dimension gives 200 and 100.
        stickerImageWorker = new ImageDecoder(this, thumbnailHeight * 2, thumbnailHeight);
        stickerImageWorker.setListener(httpLoader);
        stickerImageWorker.setLoadingBitmapFromResource(R.drawable.sticker_placeholder_thumbnail);
        stickerImageWorker.fadeIn = false;
        stickerImageWorker.setImageCache(cacheParams);

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));

        emoticonInputPanel = (EmoticonInputPanel) findViewById(R.id.emoticon_input_panel);
        // The sticker picker is switched on before initialize(), and the panel shares the same
        // sticker loader as the message list adapter built below.
        emoticonInputPanel.setHasStickerPicker(true);
        emoticonInputPanel.initialize();
        emoticonInputPanel.setImageWorker(stickerImageWorker);
        emoticonInputPanel.setStickerPickerListener(new StickerPickerListener(this));
        emoticonInputPanel.setOnCartClickedListener(new CartClickListener(this));
        // The root layout gets the panel after the panel is fully set up, and the visibility
        // listener is attached next.
        rootLayout.setEmoticonInputPanel(emoticonInputPanel);
    
        rootLayout.setLowerPanelVisibilityListener(new LowerPanelVisibilityListener(this));

        messageInput = (EditText) findViewById(R.id.message_input_text);
        // The watcher and key listener are attached before the 2000-character filter is applied,
        // so typing drives the send button state.
        messageInput.addTextChangedListener(messageTextWatcher);
        messageInput.setOnKeyListener(messageKeyListener);
        
        // Limit the length of the input text
        InputFilters.setMaxLength(messageInput, 2000);

        // The list adapter shares the root touch listener, the sticker loader and the ephemeral
        // listener; onDestroy clears these references again.
        messageActions = new com.zalnenia.ui.banner.MessageListAdapter(this, groupConversationUri);
        messageActions.touchListener = rootTouchListener;
        messageActions.stickerSet = stickerImageWorker;
        messageActions.stickerListener = ephemeralListener;
        messageAdapter = new ConversationListAdapter(this, messageActions);

        messageAdapter.paginationEnabled = false;
        messageAdapter.animateChanges = false;
        messageList = (ListView) findViewById(R.id.list_messages);
        // TRANSCRIPT_MODE_ALWAYS_SCROLL makes the list scroll to the bottom whenever the adapter's
        // data changes, whatever is currently visible.
        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        messageList.setAdapter(messageAdapter);
        messageList.setOnTouchListener(rootTouchListener);
        messageList.setOnScrollListener(new MessageScrollListener(this));
        messageList.setOnItemLongClickListener(new MessageLongClickListener(this));
        // The input is empty at this point, so Send starts out disabled.
        updateSendButtonState();
        
        runOnStart(new ScrollToLastRunnable(this));

        typingNotifier = new TypingNotifier(groupConversationUri, 1);
        
        // Setup the button to start meetings
        ImageButton startMeetingButton = (ImageButton)findViewById(R.id.actionbar_start_meeting_button);
        // Show the start meeting button
        startMeetingButton.setVisibility(View.VISIBLE);
        // The start meeting button is made visible unconditionally and then given its click
        // handler.
        startMeetingButton.setOnClickListener(new StartMeetingClickListener(this));

        // Scrolls immediately as well as through the runnable queued with runOnStart.
        scrollToLastMessage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // In landscape the action bar is hidden while the lower panel is shown
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (emoticonInputPanel.isLowerPanelShown()) {
                getActionBar().hide();
            } else {
                getActionBar().show();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait always shows the action bar, and any other orientation value leaves it
            // unchanged.
            getActionBar().show();
        }
    }

    /** Persists conversation URI for use when the activity is recreated. */
    @Override
    protected void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        savedState.putString("groupConversationUri", groupConversationUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 2 carries a purchased sticker pack id, which is passed to the
                // panel. Other codes, and any result other than RESULT_OK, are ignored.
                case 2:
                    String purchasedStickerPackId = data.getStringExtra("purchasedStickerPackId");
                    emoticonInputPanel.onStickerPackPurchased(purchasedStickerPackId);
                    break;
                default:
                    break;
            }
        }
    }

    /** Disables the send button when the text message box is whitespace or empty. */
    final void updateSendButtonState() {
        // Uses the trimmed length, so "   " disables Send while " a " enables it.
        footerActionBar.setActionEnabled(0, !(messageInput.getText().toString().trim().length() <= 0));
    }

    /**
     * Fills the overflow menu with the conversation options.
     */
    private void populateSlideMenu(OverflowMenu menu) {
        final List<SlidingMenuItem> items = new ArrayList<SlidingMenuItem>();

        SlidingMenuItem sendItem = new SlidingMenuItem(R.id.slide_menu_item_options_send, R.drawable.selector_send_action, getString(R.string.slide_menu_send), null);
        // Unlike the footer button, this uses the untrimmed length, so input of only spaces
        // enables the item; sendMessage still rejects such input.
        sendItem.setEnabled(messageInput.getText().length() > 0);
        items.add(sendItem);

        items.add(new SlidingMenuItem(R.id.slide_menu_item_start_meeting, R.drawable.ic_start_meeting,
                getString(R.string.start_meeting), null));
        
        items.add(new SlidingMenuItem(R.id.slide_menu_item_options_clear_chat, R.drawable.ic_overflow_clear_chat,
                getString(R.string.group_conversation_slide_menu_clear_chat), null));

        items.add(new SlidingMenuItem(R.id.slide_menu_item_options_copy_chat, R.drawable.ic_overflow_copy_chat,
                getString(R.string.group_conversation_slide_menu_copy_chat), null));
        
        items.add(new SlidingMenuItem(R.id.slide_menu_item_options_email_chat, R.drawable.ic_overflow_email_chat,
                getString(R.string.group_conversation_slide_menu_email_chat), null));

        items.add(new SlidingMenuItem(R.id.slide_menu_item_options_chat_history, R.drawable.ic_overflow_chat_history,
                getString(R.string.group_conversation_slide_menu_chat_history), null));

        menu.setItems(items, null, null);

        // The menu's listener is assigned after the items are set, and each refill assigns the
        // same listener instance again.
        menu.listener = slideMenuItemListener;
    }

    /** Updates the group description writing indicator. */
    final void updateWritingIndicator() {
        Group group = Alaska.getGroupManager().getGroup(groupConversationUri);

        // Only a group whose exists state is YES updates the label; NO and any other state leave
        // the current text in place.
        if (group.exists == TriState.YES) {
            // A null or empty typing list falls back to the normal formatted group description.
            if (group.typingMembers == null || group.typingMembers.isEmpty()) {
                groupDescription.setText(NameFormat.formatGroupDescription(this, group));
            } else {
                if (group.typingMembers.size() == 1) {
                    groupDescription.setText(Alaska.getGroupManager().getContact(group.typingMembers.get(0)).displayName
                            + getResources().getString(R.string.group_conversation_is_writing_a_message));
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(Alaska.getGroupManager().getContact(group.typingMembers.get(0)).displayName);
                    // Names are joined with ", " in list order, so members X, Y and Z give "X, Y,
                    // Z" followed by the plural writing string.
                    for (int i = 1; i < group.typingMembers.size(); i++) {
                        sb.append(", ").append(Alaska.getGroupManager().getContact(group.typingMembers.get(i)).displayName);
                    }
                    sb.append(getResources().getString(R.string.group_conversation_are_writing_messages));
                    groupDescription.setText(sb.toString());
                }
            }
        }
    }

    /** Styles a {@link TextView} as a normal message body. */
    @SuppressWarnings("deprecation")
    private void styleTextView(TextView messageText) {
        // Resets a message body to the normal background and title text colour, undoing any
        // highlight applied while the menu was open.
        messageText.setBackgroundColor(getResources().getColor(
                R.color.conversation_message_body_bg));
        messageText.setTextColor(getResources().getColor(R.color.listItemTitle));
    }

    /**
     * Restores the style of the pending message view and refills the overflow menu if a refresh is pending.
     */
    @Override
    protected final void onOverflowMenuClosed() {
        super.onOverflowMenuClosed();

        // Both conditions are needed; a pending view without a pending refresh keeps its current
        // style.
        if (lastPendingView != null && pendingRefresh) {
            styleTextView(lastPendingView);

            // The flag is cleared before refilling, so the next menu close does nothing unless it
            // is set again.
            pendingRefresh = false;
            populateSlideMenu(overflowMenu);
        }
    }

    /**
     * Returns false if the group was seen as protected and is no longer protected.
     */
    @Override
    protected final boolean isAccessAllowed() {
        // On the first calls this records whether the state is YES and returns true. If it saw NO
        // or unknown, protectedChecked stays false and the check repeats on each call. Once YES
        // has been recorded, a later NO returns false, because isProtected is still false on that
        // path, and any other state returns true.
        boolean isProtected = false;

        if (!protectedChecked) {
            if (Alaska.getGroupManager().getProtectedState(groupConversationUri) == TriState.YES) {
                isProtected = true;
            }

            protectedChecked = isProtected;
        } else if (protectedChecked
                && Alaska.getGroupManager().getProtectedState(groupConversationUri) == TriState.NO) {
            return isProtected;
        }

        return true;
    }

    public final void scrollToLastMessage() {
        if (messageList != null) {
            // Selects index count - 1; for example, 25 messages select position 24.
            messageList.setSelection(messageAdapter.getCount() - 1);
        }
    }
}
