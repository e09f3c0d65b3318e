/*
 * Shows one group picture with its comments and lets the user comment, like, save, share or delete
 * it. onCreate needs a non-empty "pictureUri" extra and finishes without one. It then builds the
 * comment list over the group manager's comments for that picture, a comment input limited to 256
 * characters, the emoticon panel, and a roll-count overlay that fades in and is hidden by a timer
 * task after 4 seconds. Group requests (add comment, mark read and seen, delete) go out by casting
 * the GroupManager to ClientRequestQueue. onResume activates the observers and marks the
 * conversation "<pictureUri>picture" as active; onPause stops them and clears it. Static helpers
 * take the activity as an argument and work on its package-private fields.
 */
package com.zalnenia.ui.activities;

import android.content.ClipData;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.groups.AddCommentRequest;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.DeletePictureRequest;
import com.zalnenia.groups.GroupContact;
import com.zalnenia.groups.GroupManager;
import com.zalnenia.groups.GroupPicture;
import com.zalnenia.groups.MarkPictureReadRequest;
import com.zalnenia.groups.MarkPictureSeenRequest;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.observable.Monitor;
import com.zalnenia.ui.ActionBarItem;
import com.zalnenia.ui.EmoticonInputPanel;
import com.zalnenia.ui.EmoticonPanelViewLayout;
import com.zalnenia.ui.FooterActionBar;
import com.zalnenia.ui.FooterListener;
import com.zalnenia.ui.InputFilters;
import com.zalnenia.ui.SendEditText;
import com.zalnenia.ui.chatlist.OverflowListener;
import com.zalnenia.ui.chatlist.OverflowMenu;
import com.zalnenia.ui.slidingmenu.SlidingMenuItem;
import com.zalnenia.util.DateUtil;
import com.zalnenia.util.Toaster;
import com.zalnenia.util.tasks.ImageTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GroupPictureCommentsActivity extends BaseActivity {

	/**
	 * 1-based position of the picture: the "pictureIndex" extra plus one.
	 */
	int pictureNumber;
	/**
	 * Total picture count from the "pictureGroupSize" extra; 0 when the extra is missing.
	 */
	int pictureGroupSize;
	TextView rollCountText;
	TextView captionText;
	TextView dateAddedText;
	ImageView picToComment;
	GroupPicture picture;
	TextView noCommentText;
	String currentPictureKey;
	
	/**
	 * Fades in during onCreate; a FadeOutTimerTask is scheduled for it 4 seconds later.
	 */
	View animatingView;
	
	String sharePath;
	private TimerTask hideTask;
	
	String pictureUri;
	/**
	 * Text placed on the clipboard by copyTextToClipboard.
	 */
	String copyText;
	String selectedCommentAuthor;
	CommentMenuTask commentMenuTask;
	/** Whether the user may delete the picture (an admin, or its author). */
	boolean canDelete;
	String loadedImagePath;
	
	/**
	 * Comment position that onOverflowMenuClosed unchecks.
	 */
	int selectedPosition;
	
	/**
	 * Optional footer item of the overflow menu, set by createDeleteItem; while null,
	 * buildOverflowMenu adds no footer item.
	 */
	SlidingMenuItem overflowItem = null;
	/**
	 * Bound to the looper of the thread that constructs the activity, which is the main thread.
	 */
	final Handler handler = new Handler();

	ListView commentList;
	CommentAdapter commentAdapter;
	SendEditText messageInput;
	EmoticonInputPanel emoticonPanel;
	ImageView likeIndicator;
	FooterActionBar footerBar;
	ImageTask imageTask;
	ImageView dropShadow;
	
	/**
	 * Cancelled and nulled in onDestroy; onCreate creates a new one only if it is null.
	 */
	private Timer timer = new Timer();

	boolean commentFocused = false;
	private final TextWatcher commentWatcher = new GroupPictureCommentWatcher(this);
	
	private final View.OnTouchListener pictureTouchListener = new PictureTouchListener(this);
	
	private final AbstractSystemNotification commentsObserver = new GroupPictureLoadTask(this);
	private final AbstractSystemNotification likesObserver = new LikesObserver(this);
	
	private final FooterListener commentsFooterListener = new GroupPictureCommentsListener(this);
	private final OverflowListener overflowListener = new GroupPictureMenuListener(this);
	/**
	 * Activated in onResume and disposed in onPause.
	 */
	private final Monitor commentsChangeObserver = new CommentsChangeObserver(this);
	final Monitor likeChangeObserver = new LikeChangeObserver(this);

	static void copyTextToClipboard(GroupPictureCommentsActivity activity) {
		// Copies copyText as plain text with the clip label "simple text".
		Toaster.copyToClipboard(activity, ClipData.newPlainText("simple text", activity.copyText));
	}

	static void prepareOverflowMenu(GroupPictureCommentsActivity activity, OverflowMenu menu) {
		activity.buildOverflowMenu(menu);
	}

	static void updateFooterVisibility(GroupPictureCommentsActivity activity, boolean visible) {
		// Only phones in portrait toggle the footer and its shadow; on tablets or in landscape
		// both keep their current visibility.
		if (!Alaska.getDeviceInfo().isTablet() && !Toaster.isLandscape(activity.getApplicationContext())) {
			activity.dropShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
			activity.footerBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Sends the input as an AddCommentRequest for this picture, then empties the input for the
	 * next comment.
	 */
	static void sendComment(GroupPictureCommentsActivity activity) {
		final GroupManager groupManager = Alaska.getGroupManager();
		final String text = activity.messageInput.getText().toString();
		final String pictureUri = activity.pictureUri;
		((ClientRequestQueue) groupManager).send(new AddCommentRequest(text, pictureUri));
		activity.messageInput.setText("");
	}

	static void closeOverflowMenu(GroupPictureCommentsActivity activity) {
		// Restores the default overflow menu provider and hides the emoticon panel. The
		// invalidation makes the menu rebuild the next time it opens.
		activity.setOverflowMenuProvider(activity.defaultOverflowMenuProvider);
		activity.emoticonPanel.hide();
		activity.invalidateOverflowMenu();
	}

	static String buildDateAddedText(GroupPictureCommentsActivity activity) {
		final GroupContact author = Alaska.getGroupManager().getContact(activity.picture.authorUri);
		// The picture timestamp is in seconds, so it is scaled to milliseconds before taking the
		// age.
		final long age = System.currentTimeMillis() - activity.picture.timestamp * 1000L;
		// under one day: time of day, under two days: yesterday, else the number of days
		if (age <= 86400000L) {
			return String.format(activity.getResources().getString(R.string.group_picture_added_today),
					DateUtil.formatDate(activity, activity.picture.timestamp * 1000L, 257), author.displayName);
		}
		if (age <= 172800000L) {
			return String.format(activity.getResources().getString(R.string.group_picture_added_yesterday),
					author.displayName);
		}
		return String.format(activity.getResources().getString(R.string.group_picture_added_days),
				Long.valueOf((long) Math.ceil(age / 8.64E07)), author.displayName);
	}

	static void markPictureRead(GroupPictureCommentsActivity activity) {
		// Sends requests only when the picture is new or has new comments. Both the read and the
		// seen request are sent.
		if (activity.picture.isNew || activity.picture.hasNewComments) {
			final GroupManager groupManager = Alaska.getGroupManager();
			final String pictureUri = activity.pictureUri;
			((ClientRequestQueue) groupManager).send(new MarkPictureReadRequest(pictureUri));
			final GroupManager seenGroupManager = Alaska.getGroupManager();
			final String seenPictureUri = activity.pictureUri;
			((ClientRequestQueue) seenGroupManager).send(new MarkPictureSeenRequest(seenPictureUri));
		}
	}

	static void createDeleteItem(GroupPictureCommentsActivity activity) {
		// The delete entry has no listener of its own; buildOverflowMenu attaches
		// GroupPictureBottomClickListener to it as the footer item.
		activity.overflowItem = new SlidingMenuItem(Integer.valueOf(R.drawable.ic_overflow_delete),
				activity.getString(R.string.group_delete_picture), null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_group_picture_comments);
		
		final EmoticonPanelViewLayout emoticonViewLayout = (EmoticonPanelViewLayout) this.findViewById(R.id.activity_group_picture_comments_root);
		
		this.getActionBar().hide();

		this.pictureUri = this.getIntent().getStringExtra("pictureUri");
		
		//Check if valid uri sent
		if (Toaster.finishUnless(this, (pictureUri != null) && !pictureUri.isEmpty(), "GroupPictureCommentsActivity invoked without group picture uri"))
			return;
		
		//image position in gallery and total image count
		pictureNumber = getIntent().getExtras().getInt("pictureIndex") + 1;
		// When the extras are missing, getInt returns 0, so pictureNumber becomes 1 and
		// pictureGroupSize 0.
		pictureGroupSize = getIntent().getExtras().getInt("pictureGroupSize");
		// Opened from an update, with no place in a grid section: the place among all the group's pictures.
		if (!getIntent().hasExtra("pictureGroupSize")) new CommentRankTask(this).activate();
		
		this.picToComment = (ImageView) this.findViewById( R.id.pic_to_comment );
		this.picToComment.setOnTouchListener(this.pictureTouchListener);
		
		this.likeIndicator = (ImageView) this.findViewById( R.id.pic_liking );
		
		this.footerBar = (FooterActionBar) this.findViewById( R.id.footer_action_bar );
		// The send action sits at footer index 0; onResume enables it only while the input has
		// text.
		this.footerBar.addItem(new ActionBarItem(this, R.drawable.selector_send_action, R.string.send_comment), 0);
		this.footerBar.setFooterActionBarListener(this.commentsFooterListener);
		this.dropShadow = (ImageView) findViewById( R.id.drop_shadow );
		this.messageInput = (SendEditText) findViewById( R.id.message_input_text );
		
		this.commentAdapter = new CommentAdapter(this, Alaska.getGroupManager().getPictureComments(this.pictureUri));
		this.commentList = (ListView) this.findViewById(R.id.pic_comment_list);
		// Keeps the list scrolled to the newest comment. onOverflowMenuClosed restores this mode after
		// a comment has been selected.
		this.commentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		this.commentList.setAdapter(this.commentAdapter);
		// Scrolls to the last comment; with no comments the selection is -1.
		this.commentList.setSelection(this.commentAdapter.getCount()-1);
		// Single choice lets one comment be shown checked; onOverflowMenuClosed clears the check
		// at selectedPosition.
		this.commentList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		this.commentList.setOnItemLongClickListener(new CommentLongClickListener(this));
		this.commentList.setOnItemClickListener(new CommentClickListener(this));
		emoticonViewLayout.setOnClickListener(new RootClickListener(this) );
		
		final Resources resources = this.getResources();
		// Caps the input at twice the padding plus 4.3 lines. For example, 8 px padding and 40 px
		// lines give 16 + 172 = 188 px.
		this.messageInput.setMaxHeight(resources.getDimensionPixelSize(R.dimen.conversation_message_input_box_padding) * 2 + (int) (4.3f * this.messageInput.getLineHeight()));
		this.messageInput.setOnKeyListener(new CommentKeyListener(this));
		this.messageInput.addTextChangedListener(commentWatcher);
		InputFilters.setMaxLength(this.messageInput, 256);
		
		this.emoticonPanel = (EmoticonInputPanel) this.findViewById( R.id.emoticon_input_panel );
		
		emoticonViewLayout.setEmoticonInputPanel(this.emoticonPanel);
		emoticonViewLayout.setLowerPanelVisibilityListener(new TouchInterceptListener(this)::onInterceptChanged);
		
		//fill all the information for the picture that will be shown at top
		this.rollCountText = (TextView)findViewById(R.id.pic_roll_count_text);
		this.dateAddedText = (TextView)findViewById(R.id.pic_date_added_text);
		this.captionText = (TextView)findViewById(R.id.pic_caption_text);
		
		this.animatingView = findViewById(R.id.pic_roll_count_animating);
		// Fades the overlay from transparent to opaque over 1.5 seconds; fillAfter keeps it opaque
		// once the animation ends.
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(1500);
        alpha.setFillAfter(true);
        this.animatingView.startAnimation(alpha);
		
        // The timer is null only after onDestroy has run.
        if (this.timer == null) {
    		this.timer = new Timer();
    	}
        // Cancels any earlier hide task so only one fade-out is pending.
        if (this.hideTask != null) this.hideTask.cancel();
        this.hideTask = new FadeOutTimerTask(this); 
    	// The task runs on the Timer's own background thread, not on the UI thread.
    	this.timer.schedule(this.hideTask, 4000);
        
        this.noCommentText = (TextView)findViewById(R.id.pic_no_comment_text);
        
        this.setOverflowMenuProvider(new CommentsLoadedListener(this));
	}

	/** The menu key opens the overflow menu, or closes the open one. */
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		// Only the menu key is handled here and it is consumed; every other key goes to the
		// superclass.
		if (keyCode != android.view.KeyEvent.KEYCODE_MENU) return super.onKeyUp(keyCode, event);
		new HardwareMenuListener(this).onOpen();
		return true;
	}

	final boolean hasCommentText() {
		// Counts the characters in the input, so whitespace alone also counts as text.
		return this.messageInput.length() > 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel the timer
		if (this.timer != null) 
			this.timer.cancel();
		this.timer = null;
		
		this.hideTask = null;
		this.overflowItem = null;
		// commentList is still null when onCreate finished early for a missing URI. The view
		// cleanup below is skipped then, since those views were never set up.
		if (this.commentList == null) return;
		this.commentList.setOnItemClickListener(null);
		this.commentList.setOnItemLongClickListener(null);
		this.picToComment.setOnTouchListener(null);
		this.messageInput.setOnKeyListener(null);
		this.messageInput.removeTextChangedListener(this.commentWatcher);
		this.messageInput.setOnFocusChangeListener(null);
		
    	// The null is cast to pick the OnOpenListener overload of setOverflowMenuProvider.
    	this.setOverflowMenuProvider((com.slidingmenu.lib.SlidingMenu.OnOpenListener)null);
    	
    	//free image memory
    	this.picToComment.setImageDrawable(null);
    	this.dropShadow.setImageDrawable(null);
    	this.likeIndicator.setImageDrawable(null);
	}
	
	@Override
	protected final void setupActionBar() {
	 
	}

	@Override
	protected void onResume() {
		super.onResume();
		
    	new PictureAccessTask(this).activate();
    	Monitor.start(new GroupPictureKeyboardCheck(this));
		// The picture's conversation key is its URI with "picture" appended; onPause clears it.
		Alaska.getConversationTracker().setActiveConversation(GroupPictureCommentsActivity.this.pictureUri + "picture");
    	this.likesObserver.activate();
    	this.commentsObserver.activate();
    	this.commentsChangeObserver.activate();
    	this.commentAdapter.startObserving();
    	Alaska.getConversationTracker().refresh();
    	// Syncs the send action with any text kept in the input while paused.
    	this.footerBar.setActionEnabled(0, this.hasCommentText());
	}

	@Override
	protected void onPause() {
		// Mirrors onResume, except that both Monitor observers are disposed rather than
		// deactivated.
		this.likesObserver.deactivate();
		this.commentsObserver.deactivate();
		this.commentsChangeObserver.dispose();
		this.likeChangeObserver.dispose();
		this.emoticonPanel.hide();
		this.commentAdapter.stopObserving();
		super.onPause();
    	// Cleared after super.onPause, so this picture is no longer the active conversation once
    	// paused.
    	Alaska.getConversationTracker().setActiveConversation((String)null);
	}

	private void buildOverflowMenu(final OverflowMenu menu) {
		
		// Items in order: send (enabled only when there is comment text), like or unlike depending
		// on picture.liked, save and share. The delete footer item is added only when overflowItem
		// is set.
		final List<SlidingMenuItem> items = new ArrayList<SlidingMenuItem>();
        
		SlidingMenuItem item = new SlidingMenuItem(Integer.valueOf(R.drawable.selector_send_action), this.getString(R.string.group_send_comment), null);
		item.setEnabled(this.hasCommentText());
		items.add(item);
		
		final String title = this.getString(this.picture.liked ? R.string.group_unlike_picture : R.string.group_like_picture);
		final int drawable = this.picture.liked ? R.drawable.unlike_picture : R.drawable.like;
		
		items.add(new SlidingMenuItem(Integer.valueOf(drawable), title, null));
		items.add(new SlidingMenuItem(Integer.valueOf(R.drawable.save_folder), this.getString(R.string.group_save_picture), null));
		items.add(new SlidingMenuItem(Integer.valueOf(R.drawable.share_picture), this.getString(R.string.group_share_picture), null));
		menu.setItems(items, null, null);
		
		if (this.overflowItem != null) {
			menu.setFooterItem(this.overflowItem);
			menu.setFooterItemListener(new GroupPictureBottomClickListener(this));
		}
		
		// Attached after the items so selections reach overflowListener.
		menu.listener = this.overflowListener;
	}

	/**
	 * onlyForUser is passed through to the DeletePictureRequest. The toast and finish happen right
	 * after sending, without waiting for a reply.
	 */
	public final void deletePicture(boolean onlyForUser) {
		final GroupManager groupManager = Alaska.getGroupManager();
		final String pictureUri = this.pictureUri;
		
		((ClientRequestQueue) groupManager).send(new DeletePictureRequest(onlyForUser, pictureUri));
		Toaster.show(this, this.getString(R.string.picture_deleted));
		this.finish(); //go to previous screen
	}

	/**
	 * Copies the image to share.jpg at the root of external storage, overwriting that file on each
	 * call. Returns null when external storage is not mounted. If opening or copying fails, the
	 * stack trace is printed and the file is still returned, possibly empty or partial.
	 */
	static File copyToShareFile(String imagePath){
		File temp_share_file = null;
		File sourceFile =  new File(imagePath);	 

		boolean bMounted = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    bMounted = true;
		} 

		if(bMounted){
			final String fullTempPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/share.jpg";
			 temp_share_file = new File(fullTempPath);	 		 
		}
		if (temp_share_file == null) return null;

		FileChannel inChannel = null;
		FileChannel outChannel = null;

		try {
			inChannel = new FileInputStream(sourceFile).getChannel();
			outChannel = new FileOutputStream(temp_share_file).getChannel();
			// Copies the whole source, from offset 0 to its current size, in one transfer.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both channels are closed in finally whether the copy succeeded or not.
			try {
				if (inChannel != null)
					inChannel.close();
				if (outChannel != null)
					outChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
		return temp_share_file;
	}

	@Override
	protected final void onOverflowMenuClosed() {
		super.onOverflowMenuClosed();
		// Unchecks the comment chosen for the menu and restores auto-scroll to the newest comment.
		this.commentList.setItemChecked(this.selectedPosition, false);
		this.commentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}
}
