/*
 * Shows the comments on one group list and lets the user post new ones. onCreate reads the list
 * URI from the launching Intent and stops early when it is missing. It then connects the footer
 * bar, emoticon panel, text input and comment list to helper listener classes, each built with
 * this activity. The static methods take the activity as an argument and work on its
 * package-visible view fields. The comment observer runs only between onResume and onPause, so
 * updates are handled only while the screen is in the foreground.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.groups.GroupManager;
import com.zalnenia.groups.GroupManagerImpl;
import com.zalnenia.groups.ListComment;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.ui.ActionBarItem;
import com.zalnenia.ui.EmoticonInputPanel;
import com.zalnenia.ui.EmoticonPanelViewLayout;
import com.zalnenia.ui.FooterActionBar;
import com.zalnenia.ui.FooterListener;
import com.zalnenia.ui.InputFilters;
import com.zalnenia.ui.SendEditText;
import com.zalnenia.util.Toaster;

public class GroupListsCommentActivity extends SlidingChildActivity {
	ImageView dropShadow;
    private ListCommentsAdapter commentAdapter;
    FooterActionBar footerBar;
    TextView actionBarTitle;
    EmoticonInputPanel emoticonPanel;
    protected GroupManager chatService;
    private EmoticonPanelViewLayout rootLayout;
    SendEditText messageInput;
    String listUri;

    /**
     * Built while the activity is constructed, before onCreate has looked up any view, so the
     * listener must not touch views until the layout exists.
     */
    private final FooterListener footerListener = new CommentFooterListener(this);

    /**
     * Activated in onResume and deactivated in onPause, so it only reacts while the activity is
     * visible.
     */
    private final AbstractSystemNotification commentObserver = new CommentObserver(this);
	private ListView commentList;
	private TextView noCommentText;

    /**
     * Shows or hides the footer bar and its drop shadow, unless the display keeps them shown.
     */
    static void setFooterVisible(GroupListsCommentActivity activity, boolean visible) {
        // On a tablet or in landscape the call changes nothing, and both views keep whatever
        // visibility they already had.
        if (!Alaska.getDeviceInfo().isTablet() && !Toaster.isLandscape(activity.getApplicationContext())) {
            activity.dropShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
            activity.footerBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public GroupListsCommentActivity() {
        super(GroupListsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatService = Alaska.getGroupManager();

        listUri = this.getIntent().getStringExtra("listUri");
        // When finishUnless returns true, onCreate stops here before any layout is set, so none of
        // the view fields are assigned on that path.
        if (Toaster.finishUnless(this, listUri != null && !listUri.isEmpty(), "No list URI specified in Intent")) {
            return;
        }

        setContentView(R.layout.activity_group_lists_comment);

        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.view_actionbar_title);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);

        noCommentText = (TextView) findViewById(R.id.list_no_comment_text);
        messageInput = (SendEditText) findViewById(R.id.message_input_text);

        rootLayout = (EmoticonPanelViewLayout) findViewById(R.id.viewRoot);
        emoticonPanel = (EmoticonInputPanel) findViewById(R.id.emoticon_input_panel);
        rootLayout.setEmoticonInputPanel(emoticonPanel);
        rootLayout.setLowerPanelVisibilityListener(new CommentPanelVisibilityListener(this));

        footerBar = (FooterActionBar) findViewById(R.id.footer_action_bar);
        footerBar.addItem(new ActionBarItem(this, R.drawable.ic_groups_view_list, R.string.group_view_lists), 0);
        footerBar.addItem(new ActionBarItem(this, R.drawable.selector_send_action, R.string.send_comment), 1);
        footerBar.setOverflowEnabled(false);
        footerBar.setFooterActionBarListener(footerListener);
        dropShadow = (ImageView) findViewById(R.id.drop_shadow);

        noCommentText.setOnClickListener(new NoCommentClickListener(this));

        messageInput.addTextChangedListener(new CommentTextWatcher(this));
        // Caps a comment at 256 characters, which is the most sendComment can ever post.
        InputFilters.setMaxLength(messageInput, 256);

        messageInput.setOnKeyListener(new ListCommentKeyListener(this));

        commentList = (ListView) findViewById(R.id.list_comment_list);
        // ALWAYS_SCROLL keeps the newest row in view whenever the adapter grows.
        commentList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        commentAdapter = new ListCommentsAdapter(this);
        commentList.setAdapter(commentAdapter);
        commentList.setEmptyView(noCommentText);
        // Opens the list at its last row; with an empty adapter the index passed is -1 and the
        // empty view is shown instead.
        commentList.setSelection(commentAdapter.getCount() - 1);
        commentList.setOnItemClickListener(new CommentItemClickListener(this));

    }

    /**
     * Posts the comment currently contained in messageInput, if any, and clears the input.
     */
    static void sendComment(GroupListsCommentActivity activity) {
        // Empty input posts nothing and leaves the field alone; the field is cleared only after a
        // send.
        if (activity.messageInput.length() > 0) {
            GroupManager service = activity.chatService;
            String uri = activity.listUri;
            String text = activity.messageInput.getText().toString();
            ((GroupManagerImpl) service).send(new ListComment(uri, text));
            activity.messageInput.setText("");
        }
    }

    @Override
    protected void onPause() {
    	commentObserver.deactivate();
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Item 1 is the send action added in onCreate, so sending is enabled only while the input
        // holds text, also after returning to the screen.
        footerBar.setActionEnabled(1, messageInput.getText().length() > 0);
        commentObserver.activate();
    }

}
