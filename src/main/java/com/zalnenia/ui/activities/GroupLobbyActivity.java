/*
 * Shows the lobby of the group named by groupUri: four tappable areas summarise its chats,
 * pictures, lists and events, and the action bar shows its name, description, icon and member
 * count. Seven observers are activated in onResume and deactivated in onPause. The lists count
 * monitor starts in onCreate only when ContactPolicy allows the group, and it is disposed in
 * onDestroy. The picture count monitor starts only through startPictureCountMonitor. Static
 * methods take the activity and refill one area from the GroupManager, or start the invite, event,
 * settings and leave flows. onDestroy releases images, clears listeners and empties the areas.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.groups.Group;
import com.zalnenia.groups.GroupChat;
import com.zalnenia.groups.GroupContact;
import com.zalnenia.groups.GroupEvent;
import com.zalnenia.groups.GroupList;
import com.zalnenia.groups.GroupListItem;
import com.zalnenia.groups.GroupManager;
import com.zalnenia.groups.GroupMember;
import com.zalnenia.groups.GroupPicture;
import com.zalnenia.groups.ListItemStatus;
import com.zalnenia.helper.BlockedListRemover;
import com.zalnenia.lifecycle.TrackedTimer;
import com.zalnenia.data.ImageSource;
import com.zalnenia.data.GroupContactAvatars;
import com.zalnenia.data.Contact2;
import com.zalnenia.model.display.UserNames;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.observable.Listener;
import com.zalnenia.observable.Monitor;
import com.zalnenia.observable.ObservableList;
import com.zalnenia.observable.DataSource;
import com.zalnenia.ui.ActionBarItem;
import com.zalnenia.ui.AutoMaxLineInlineImage;
import com.zalnenia.ui.FooterActionBar;
import com.zalnenia.ui.FooterListener;
import com.zalnenia.ui.InlineImageTextView;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.ui.chatlist.OverflowListener;
import com.zalnenia.ui.chatlist.OverflowMenu;
import com.zalnenia.ui.dialogs.MenuOption;
import com.zalnenia.ui.slidingmenu.SlidingMenuItem;
import com.zalnenia.util.ContactPolicy;
import com.zalnenia.util.DateUtil;
import com.zalnenia.util.MessageFormatter;
import com.zalnenia.util.Toaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GroupLobbyActivity extends SlidingChildActivity {
	/**
	 * Looked up once when the activity is constructed and shared by every static method below.
	 */
	final GroupManager service = Alaska.getGroupManager();
	/**
	 * Read by populateSlidingMenu to decide whether the invite item is added to the menu.
	 */
	boolean showInvite = true;
    ImageView groupPictureSplat;
	ImageView groupListSplat;
	ImageView groupChatSplat;
    ImageView groupEventSplat;
    /**
     * Upper limit compared with memberCount in showInviteOptions and onActivityResult; once the
     * count reaches it, inviting is refused.
     */
    int maxMembers;

    /**
     * Current member count of the group, read when inviting; disposed in onDestroy.
     */
    Listener<Integer> memberCount = new MemberCountListener(this);
	/**
	 * Path last passed to setGroupPicture, kept so the same picture is not loaded twice.
	 */
	private String currentPictureUri;
	FooterActionBar footerBar;
	ObservingImageView groupIcon;
	InlineImageTextView groupName;
	InlineImageTextView groupDescription;
	TextView memberCountText;
	TextView chatCaption;
	TextView pictureCaption;
	TextView listCaption;
	TextView eventsCaption;
	LinearLayout pictureArea;
	private ObservingImageView groupPicture;
	private LinearLayout chatArea;	
	private LinearLayout listArea;
	private LinearLayout eventsArea;

    private final FooterListener footerListener = new LobbyFooterListener(this);

    final OverflowListener slidingMenuListener = new LobbySlidingMenuItemListener(this);

    private final AbstractSystemNotification chatObserver = new LobbyChatObserver(this);

	final AbstractSystemNotification memberObserver = new LobbyMemberObserver(this);

    final AbstractSystemNotification listObserver = new LobbyListObserver(this);

	final AbstractSystemNotification eventObserver = new LobbyEventObserver(this);

    final AbstractSystemNotification pictureObserver = new LobbyPictureObserver(this);

	final AbstractSystemNotification listItemObserver = new LobbyListItemObserver(this);

    final AbstractSystemNotification listCountObserver = new LobbyListCountObserver(this);

	/**
	 * Not started by onResume; only startPictureCountMonitor activates it.
	 */
	final Monitor pictureCountObserver = new LobbyPictureCountMonitor(this);

	/**
	 * Started in onCreate rather than onResume, so it keeps running while the activity is paused
	 * until onDestroy disposes it.
	 */
	private final Monitor listsCountObserver = new LobbyListsCountMonitor(this);

    /**
     * Shows the number of chats and the newest message among the chats of this group.
     */
    static void updateChatArea(GroupLobbyActivity activity, int chatCount) {
        String caption = activity.getString(R.string.group_lobby_chats);
        ObservingImageView senderPicture = (ObservingImageView) activity.findViewById(R.id.groupChatPic);
        TextView senderName = (TextView) activity.findViewById(R.id.groupChatLastMessageName);
        TextView lastMessage = (TextView) activity.findViewById(R.id.groupChatLastMessage);
        // The caption shows the count it is given, for example "Chats (3)" if the string reads
        // "Chats", whatever the scan below finds.
        activity.chatCaption.setText(caption + " (" + chatCount + ")");
        // Collects the last message time of each chat of this group, together with a map from that
        // time back to the chat URI.
        ArrayList<Long> timestamps = new ArrayList<>();
        HashMap<Long, String> chatUris = new HashMap<>();
        for (int i = 0; i < ((List) activity.service.getChats().get()).size(); i++) {
            long time = ((GroupChat) ((List) activity.service.getChats().get()).get(i)).lastMessageTime;
            // Chats of other groups and chats with no message yet (time 0 or less) are skipped.
            if (((GroupChat) ((List) activity.service.getChats().get()).get(i)).groupUri.equals(activity.groupUri) && time > 0L) {
                timestamps.add(Long.valueOf(time));
                // Two chats with the same time share one key, and the one later in the list wins.
                chatUris.put(time, ((GroupChat) ((List) activity.service.getChats().get()).get(i)).uri);
            }
        }
        // An ascending sort puts the newest time last; for times 100, 300, 200 the chat stored
        // under 300 is picked.
        Collections.sort(timestamps);
        if (timestamps.size() > 0) {
            String chatUri = chatUris.get(timestamps.get(timestamps.size() - 1));
            GroupChat chat = activity.service.getChat(chatUri);
            // When the newest chat has no last message id, the sender views and text keep their
            // previous content.
            if (!TextUtils.isEmpty(chat.lastMessageId)) {
                GroupMember message = activity.service.getGroupMember(chat.lastMessageId, chatUri);
                lastMessage.setText(MessageFormatter.format(activity, message, chat.chatType));
                GroupContact sender = activity.service.getContact(message.userUri);
                // An unknown sender leaves the name and picture as they were, even though the
                // message text has already been updated.
                if (sender != null) {
                    senderName.setVisibility(View.VISIBLE);
                    Optional<Contact2> profile = UserNames.getProfile(sender);
                    senderName.setText(UserNames.getDisplayName(profile, sender));
                    // The avatar comes from the sender's profile if there is one, then from
                    // GroupContactAvatars, and last from the default drawable.
                    DataSource<ImageSource> avatar = null;
                    if (profile.isPresent()) {
                        avatar = Alaska.getBbmdsModel().getAvatar(profile.get().uri, profile.get().avatarHash);
                    }
                    if (avatar != null) {
                        senderPicture.setObservableImage(avatar);
                    } else {
                        Optional<DataSource<ImageSource>> defaultAvatar = GroupContactAvatars.getAvatar(activity.getResources(),
                                sender);
                        if (defaultAvatar.isPresent()) {
                            senderPicture.setObservableImage(defaultAvatar.get());
                        } else {
                            senderPicture.setImageResource(R.drawable.default_avatar);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the sliding menu with the lobby actions and the leave group footer item.
     */
    static void populateSlidingMenu(GroupLobbyActivity activity, OverflowMenu menu) {
        List<SlidingMenuItem> items = new ArrayList<>();
        items.add(new SlidingMenuItem(R.id.slide_menu_item_groups_lobby_new_chat,
                Integer.valueOf(R.drawable.ic_groups_start_chat), activity.getString(R.string.slide_menu_new_chat),
                null));
        items.add(new SlidingMenuItem(R.id.slide_menu_item_groups_lobby_add_picture,
                Integer.valueOf(R.drawable.ic_groups_add_picture), activity.getString(R.string.add_picture), null));
        items.add(new SlidingMenuItem(R.id.slide_menu_item_groups_lobby_add_list,
                Integer.valueOf(R.drawable.ic_groups_add_list), activity.getString(R.string.slide_menu_add_list), null));
        items.add(new SlidingMenuItem(R.id.slide_menu_item_groups_lobby_add_event,
                Integer.valueOf(R.drawable.ic_groups_add_event), activity.getString(R.string.slide_menu_add_event),
                null));
        items.add(new SlidingMenuItem(R.id.slide_menu_item_groups_lobby_view_profile,
                Integer.valueOf(R.drawable.ic_groups_view_profile),
                activity.getString(R.string.slide_menu_view_group_profile), null));
        items.add(new SlidingMenuItem(R.id.slide_menu_item_groups_lobby_view_settings,
                Integer.valueOf(R.drawable.ic_groups_settings), activity.getString(R.string.slide_menu_group_settings),
                null));
        // The invite entry is the only optional item, added when showInvite is true.
        if (activity.showInvite) {
            items.add(new SlidingMenuItem(R.id.slide_menu_item_groups_lobby_invite,
                    Integer.valueOf(R.drawable.ic_groups_invite_to_group),
                    activity.getString(R.string.slide_menu_invite), null));
        }
        menu.setItems(items, null, null);
        // Taps on the items go to the shared slidingMenuListener field.
        menu.listener = activity.slidingMenuListener;
        // Leave group sits apart as the footer item and has its own listener, separate from the
        // other entries.
        menu.setFooterItem(new SlidingMenuItem(R.id.slide_menu_item_groups_lobby_leave_group,
                Integer.valueOf(R.drawable.ic_groups_leave_group), activity.getString(R.string.slide_menu_leave_group),
                null));
        menu.setFooterItemListener(new SlidingMenuFooterListener(activity));
    }

    static void showGroupPicture(GroupLobbyActivity activity, String picturePath) {
        activity.setGroupPicture(picturePath);
    }

    /**
     * Lets the user pick an e-mail client to send an invitation to this group.
     */
    static void sendEmailInvite(GroupLobbyActivity activity, String appLinkId, String webLinkId) {
        Group group = activity.service.getGroup(activity.groupUri);
        BlockedListRemover remover = BlockedListRemover.getInstance(activity.getApplicationContext());
        String groupUri = activity.groupUri;
        String groupName = group.name;
        String subject = String.format(remover.context.getResources().getString(R.string.group_invite_email_subject));
        // The body holds the group name plus a web link built from webLinkId and an app link built
        // from appLinkId.
        String message = remover.context.getResources()
                .getString(R.string.group_invite_email_message, groupName,
                remover.context.getResources().getString(R.string.group_invite_www_uri, webLinkId),
                remover.context.getResources().getString(R.string.group_invite_bbg_uri, appLinkId));
        // SENDTO with a bare mailto: URI matches mail apps only, and the chooser lets the user
        // pick one of them.
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.putExtra("android.intent.extra.TEXT", message);
        activity.startActivity(Intent.createChooser(intent,
                remover.context.getResources().getString(R.string.invite_menu_choose_email_client)));
    }

    /**
     * Shows the ways to invite new members, or a notice when the group is full.
     */
    static void showInviteOptions(GroupLobbyActivity activity) {
        // Options are offered only while the count is below maxMembers; with 30 members and a
        // limit of 30 the toast shows instead.
        if (activity.memberCount.get().intValue() < activity.maxMembers) {
            List<MenuOption> options = new ArrayList<>();
            options.add(new MenuOption(R.string.invite_menu_invite_barcode, R.drawable.invite_by_barcode,
                    new InviteByBarcodeAction(activity)));
            options.add(new MenuOption(R.string.invite_menu_invite_pin, R.drawable.invite_by_pin,
                    new InviteByPinAction(activity)));
            options.add(new MenuOption(R.string.invite_bbm_contact, R.drawable.invite_by_pin, new InviteContactAction(activity)));
            options.add(new MenuOption(R.string.invite_menu_invite_email, R.drawable.invite_by_email,
                    new InviteByEmailAction(activity)));
            BlockedListRemover.getInstance(activity);
            BlockedListRemover.showOptions(activity, options);
        } else {
            Toaster.show(activity, activity.getString(R.string.group_max_members));
        }
    }

    /**
     * Shows the number of pictures and the newest picture, or the prompt to add one.
     */
    static void updatePictureArea(GroupLobbyActivity activity, int pictureCount) {
        ImageView addIcon = (ImageView) activity.findViewById(R.id.groupPictureAdd);
        TextView addText = (TextView) activity.findViewById(R.id.groupPictureText);
        // The add prompt is shown only when there are no pictures; the two visibility tests are
        // exact opposites.
        addIcon.setVisibility(pictureCount > 0 ? View.GONE : View.VISIBLE);
        addText.setVisibility(pictureCount <= 0 ? View.VISIBLE : View.GONE);
        activity.pictureCaption.setText(pictureCount > 0
                ? String.format(activity.getResources().getString(R.string.group_lobby_pictures_count),
                Integer.valueOf(pictureCount)) : activity.getResources().getString(R.string.group_lobby_pictures));
        if (pictureCount > 0) {
            // Takes the last entry of the group's picture list, at index pictureCount - 1, so
            // pictureCount must not be larger than that list.
            String picturePath = ((GroupPicture) ((List) activity.service.getGroupPictures(activity.groupUri).get())
                    .get(pictureCount - 1)).imagePath;
            // The picture is sized to the area, so wait for its first layout
            if (activity.pictureArea.getWidth() == 0) {
                // PictureLayoutListener gets the path and can set the picture once the area has a
                // size.
                activity.pictureArea.getViewTreeObserver().addOnGlobalLayoutListener(
                        new PictureLayoutListener(activity, picturePath));
            } else {
                activity.setGroupPicture(picturePath);
            }
        } else {
            // Null makes setGroupPicture clear the image and forget the current path.
            activity.setGroupPicture((String) null);
        }
    }

    /**
     * Shows the number of events and the details of the earliest one, or the prompt to add one.
     */
    static void updateEventsArea(GroupLobbyActivity activity, int eventCount) {
        ImageView addIcon = (ImageView) activity.findViewById(R.id.groupEventsAdd);
        TextView addText = (TextView) activity.findViewById(R.id.groupEventsText);
        TextView dateHeader = (TextView) activity.findViewById(R.id.groupEventsDateHeader);
        InlineImageTextView subject = (InlineImageTextView) activity.findViewById(R.id.groupEventsSubject);
        TextView startFinish = (TextView) activity.findViewById(R.id.groupEventsDateStartFinish);
        InlineImageTextView location = (InlineImageTextView) activity.findViewById(R.id.groupEventsLocation);
        if (eventCount > 0) {
            addIcon.setVisibility(View.GONE);
            addText.setVisibility(View.GONE);
            activity.eventsCaption.setText(String.format(activity.getString(R.string.group_lobby_events_multiple),
                    Integer.valueOf(eventCount)));
            subject.setVisibility(View.VISIBLE);
            startFinish.setVisibility(View.VISIBLE);
            location.setVisibility(View.VISIBLE);
            // The caption uses eventCount, while the earliest event is picked from the service's
            // list of events.
            List<GroupEvent> events = (List) activity.service.getEvents(activity.groupUri).get();
            GroupEvent earliest = null;
            // Starting at Long.MAX_VALUE lets any real start time win; ties keep the first, so
            // starts 500, 200, 200 pick the first 200.
            long earliestStart = Long.MAX_VALUE;
            for (GroupEvent event : events) {
                if (event.startTime < earliestStart) {
                    earliestStart = event.startTime;
                    earliest = event;
                }
            }
            // With an empty list, only the captions and visibility change, and the detail views
            // keep their old text.
            if (earliest != null) {
                // Event times are stored in seconds and multiplied by 1000 to get the milliseconds
                // DateUtil expects; all-day events use a different format flag.
                dateHeader.setText(DateUtil.formatDate(null, earliest.startTime * 1000L, earliest.allDay ? 8216 : 24));
                subject.setText(earliest.subject);
                if (earliest.allDay) {
                    startFinish.setText(R.string.group_event_all_day);
                } else {
                    startFinish.setText(DateUtil.formatDateRange(activity, earliest.startTime * 1000L,
                            earliest.endTime * 1000L));
                }
                location.setText(earliest.location);
            }
        } else {
            addIcon.setVisibility(View.VISIBLE);
            addText.setVisibility(View.VISIBLE);
            activity.eventsCaption.setText(activity.getString(R.string.group_lobby_events));
            subject.setVisibility(View.GONE);
            startFinish.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
        }
    }

    static void showLeaveGroupDialog(GroupLobbyActivity activity) {
        new LeaveGroupDialog(activity, activity.service.getGroup(activity.groupUri), true).show();
    }

    static void addEvent(GroupLobbyActivity activity) {
        Intent intent = new Intent(activity, GroupEventsAddActivity.class);
        intent.putExtra("groupUri", activity.groupUri);
        intent.putExtra("newOrEdit", "new");
        activity.startActivity(intent);
    }

    static void openSettings(GroupLobbyActivity activity) {
        Intent intent = new Intent(activity, GroupSettingsActivity.class);
        intent.putExtra("groupUri", activity.groupUri);
        activity.startActivity(intent);
    }

    static void startPictureCountMonitor(GroupLobbyActivity activity) {
        activity.pictureCountObserver.activate();
    }

    /**
     * Shows the number of lists and the most recently updated one, or the prompt to add one.
     */
    static void updateListArea(GroupLobbyActivity activity) {
        ImageView addIcon = (ImageView) activity.findViewById(R.id.groupListAdd);
        TextView addText = (TextView) activity.findViewById(R.id.groupListText);
        InlineImageTextView header = (InlineImageTextView) activity.findViewById(R.id.groupListHeader);
        CheckBox itemCheck = (CheckBox) activity.findViewById(R.id.groupListItemCheck);
        AutoMaxLineInlineImage itemText = (AutoMaxLineInlineImage) activity.findViewById(R.id.groupListItem);
        TextView dueDate = (TextView) activity.findViewById(R.id.groupListDueDate);
        View details = activity.findViewById(R.id.groupListDetailsContainer);
        // Starting at 0 means lists with lastUpdated of 0 or less are never chosen; if all are
        // like that, the add prompt shows even though lists exist.
        long latestUpdate = 0L;
        ObservableList lists = activity.service.getLists(activity.groupUri);
        // The caption always shows the full list count, zero included.
        activity.listCaption.setText(String.format(activity.getString(R.string.group_lobby_lists_multiple),
                Integer.valueOf(((List) lists.get()).size())));
        GroupList latestList = null;
        for (int i = 0; i < ((List) lists.get()).size(); i++) {
            if (((GroupList) ((List) lists.get()).get(i)).lastUpdated > latestUpdate) {
                latestList = (GroupList) ((List) lists.get()).get(i);
                latestUpdate = latestList.lastUpdated;
            }
        }
        if (latestList != null) {
            // Asks for the items of the chosen list before reading its latest item from the
            // service.
            activity.service.requestListItems(latestList.uri);
            GroupListItem item = activity.service.getLatestListItem(latestList.groupUri, latestList.uri);
            itemText.setText(item.text, R.dimen.fontSizeSmall, -16777216);
            header.setText(latestList.name);
            itemCheck.setChecked(item.status == ListItemStatus.Completed);
            // The listener is built with the box, list and item, so it acts on the item shown now.
            itemCheck.setOnClickListener(new ListItemCheckListener(activity, itemCheck, latestList, item));
            // A due date of 0 means none is set; otherwise seconds are turned into milliseconds
            // before formatting.
            if (item.dueDate == 0L) {
                dueDate.setText(activity.getString(R.string.group_lobby_lists_no_due_date));
            } else {
                String due = DateUtil.formatDate(null, item.dueDate * 1000L, 532498);
                dueDate.setText(String.format(activity.getString(R.string.group_lobby_lists_due), due));
            }
            details.setVisibility(View.VISIBLE);
            addIcon.setVisibility(View.GONE);
            addText.setVisibility(View.GONE);
        } else {
            details.setVisibility(View.GONE);
            addIcon.setVisibility(View.VISIBLE);
            addText.setVisibility(View.VISIBLE);
            // Clears the header so no earlier list name stays visible.
            header.setText("");
        }
    }

    public GroupLobbyActivity() {
        super(MainActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_lobby);
        chatCaption = (TextView) findViewById(R.id.groupChatCaption);
        pictureCaption = (TextView) findViewById(R.id.groupPictureCaption);
        listCaption = (TextView) findViewById(R.id.groupListCaption);
        eventsCaption=(TextView) findViewById(R.id.groupEventsCaption);
        chatArea=(LinearLayout)findViewById(R.id.groupChatArea);
        pictureArea = (LinearLayout)findViewById(R.id.groupPictureArea);
        listArea=(LinearLayout)findViewById(R.id.groupListArea);
        eventsArea=(LinearLayout)findViewById(R.id.groupEventsArea);
        groupPicture=(ObservingImageView)findViewById(R.id.groupPicture);
        groupChatSplat = (ImageView) findViewById(R.id.group_chat_splat);
        groupPictureSplat = (ImageView) findViewById(R.id.group_picture_splat);
        groupListSplat = (ImageView) findViewById(R.id.group_list_splat);
        groupEventSplat = (ImageView) findViewById(R.id.group_event_splat);

        ActionBar actionBar = getActionBar();
        // Without an action bar, groupIcon, groupName, groupDescription and memberCountText stay
        // null, and later code checks for that.
        if(actionBar!=null){
        actionBar.setCustomView(R.layout.view_actionbar_group);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        groupIcon = (ObservingImageView) actionBar.getCustomView().findViewById(R.id.actionbar_group_icon);
        groupName = (InlineImageTextView) actionBar.getCustomView().findViewById(R.id.actionbar_group_name);
        groupDescription = (InlineImageTextView) actionBar.getCustomView().findViewById(R.id.actionbar_group_description);
        memberCountText =  (TextView)  actionBar.getCustomView().findViewById(R.id.actionbar_group_member_number);
}


        chatArea.setOnClickListener(new ChatAreaClickListener(this));

        pictureArea.setOnClickListener(new PictureAreaClickListener(this));

        listArea.setOnClickListener(new ListAreaClickListener(this));

        eventsArea.setOnClickListener(new EventsAreaClickListener(this));

        if (actionBar != null) {
        groupIcon.setOnClickListener(new GroupIconClickListener(this));
        
        groupName.setOnClickListener(new GroupNameClickListener(this));
        View view = actionBar.getCustomView().findViewById(R.id.groups_header_container);
        view.setOnClickListener(new GroupHeaderClickListener(this));

        groupDescription.setOnClickListener(new GroupDescriptionClickListener(this));
        }

        footerBar = (FooterActionBar)findViewById(R.id.footer_action_bar);
        footerBar.addItem(new ActionBarItem(this, R.drawable.ic_groups_invite_to_group_big, R.string.add), 0);
        footerBar.setFooterActionBarListener(footerListener);

        setSlidingMenuListener(new LobbySlidingMenuListener(this));
        // The lists count monitor starts only when ContactPolicy allows the group; onDestroy
        // disposes it either way.
        if (ContactPolicy.isAllowed(service.getGroup(groupUri))) {
    		listsCountObserver.activate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is passed on to BlockedListRemover.handleResult.
        if (resultCode == RESULT_OK && requestCode == 0) {
    		BlockedListRemover.getInstance(getApplicationContext()).handleResult(data);
    	}
        // For this request the invite extras are added only when the group has room and the user
        // is an admin or members may invite; handleInviteResult is called in both cases.
        if (resultCode == RESULT_OK && requestCode == 10022) {
        	Group g = service.getGroup(groupUri);
			if (memberCount.get().intValue() < maxMembers && (g.isAdmin || g.membersCanInvite)) {
				data.putExtra("group_invite", true);
				data.putExtra("group_uri", groupUri);
				data.putExtra("group_name", g.name);
			}
    		BlockedListRemover.getInstance(getApplicationContext()).handleInviteResult(data, this);
    	}
    }

    public final void openGroupProfile() {
        Intent profileIntent = new Intent(this, GroupProfileActivity.class);
        profileIntent.putExtra("groupUri", groupUri);
        startActivity(profileIntent);
    }

    private void setGroupPicture(String picturePath) {
        // Null or empty clears the image; a path equal to the current one skips the reload, and
        // currentPictureUri is updated on every path.
        if (picturePath == null || picturePath.isEmpty()) {
            groupPicture.setImageDrawable(null);
        } else if (currentPictureUri == null || !currentPictureUri.equals(picturePath)) {
            groupPicture.setObservableImage(picturePath);
        }
        currentPictureUri = picturePath;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lobby timer runs from here until onPause stops it, so only time on screen is
        // counted.
        Alaska.getAnalytics().startTimer(TrackedTimer.TimeInGroupLobby);
        chatObserver.activate();
        listObserver.activate();
        memberObserver.activate();
        eventObserver.activate();
        pictureObserver.activate();
        listItemObserver.activate();
        listCountObserver.activate();
        
    }
    
 	@Override
	protected void onPause() {
        chatObserver.deactivate();
        listObserver.deactivate();
        memberObserver.deactivate();
        eventObserver.deactivate();
        pictureObserver.deactivate();
        listItemObserver.deactivate();
        // This observer is started in onResume.
        listCountObserver.deactivate();
    	Alaska.getAnalytics().stopTimer(TrackedTimer.TimeInGroupLobby);
    	super.onPause();
		
	}
		
    @Override
    protected void onDestroy() {
    	// Disposes the monitors, releases the images, and drops click listeners and child views,
    	// each of which holds this activity.
    	super.onDestroy();
    	memberCount.dispose();
    	listsCountObserver.dispose();
    	groupPicture.release();
    	if (groupIcon != null) {
    		groupIcon.release();
    	}
    	groupChatSplat.setImageDrawable(null);
    	groupPictureSplat.setImageDrawable(null);
    	groupListSplat.setImageDrawable(null);
    	groupEventSplat.setImageDrawable(null);
        pictureArea.setOnClickListener(null);
    	chatArea.setOnClickListener(null);
        listArea.setOnClickListener(null);
    	eventsArea.setOnClickListener(null);
        // The three header views were set together in onCreate, so a non-null groupIcon means all
        // three can be cleared.
        if (groupIcon != null) {
        groupIcon.setOnClickListener(null);
    	groupName.setOnClickListener(null);
    	groupDescription.setOnClickListener(null);
        }
        pictureArea.removeAllViewsInLayout();
        chatArea.removeAllViewsInLayout();
        listArea.removeAllViewsInLayout();
        eventsArea.removeAllViewsInLayout();
        footerBar.setFooterActionBarListener(null);
        footerBar.removeAllViewsInLayout();
        // The cast picks the OnOpenListener overload of setSlidingMenuListener for the null
        // argument.
        setSlidingMenuListener((com.slidingmenu.lib.SlidingMenu.OnOpenListener) null);
    }
}
