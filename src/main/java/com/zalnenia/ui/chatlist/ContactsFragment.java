/*
 * Shows the user's contacts in a sticky-header grid, laid out as a multi-column grid or a
 * single-column list depending on a preference, with a search field, multi-select actions and a
 * long-press overflow menu. onResume builds the adapter around ContactListLoader, which reads
 * ContactSectionLoader, and starts the system notification and menu listener. onPause stops them
 * again. Search text goes through onQueryChanged into contactFilter and the loaders, while
 * ContactsSystemNotification switches between the pending, empty and normal layouts. The
 * package-private fields are state shared with the helper classes of this package. A placeholder
 * row with a fixed URI stands for the invite button.
 */
package com.zalnenia.ui.chatlist;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Category;
import com.zalnenia.data.CategoryMember;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.data.util.ContactFilter;
import com.zalnenia.helper.BlockedListRemover;
import com.zalnenia.iceberg.ContactListItem;
import com.zalnenia.iceberg.ContactListItemType;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.observable.Listener;
import com.zalnenia.observable.Monitor;
import com.zalnenia.observable.Result;
import com.zalnenia.lifecycle.TrackedTimer;
import com.zalnenia.ui.BottomVisibilityListener;
import com.zalnenia.ui.ChatsAdapter;
import com.zalnenia.ui.ChatsEntry;
import com.zalnenia.ui.ItemClickListener;
import com.zalnenia.ui.MultiSelectController;
import com.zalnenia.ui.SearchEditText;
import com.zalnenia.ui.SearchListener;
import com.zalnenia.ui.ViewFactory;
import com.zalnenia.ui.activities.MainActivity;
import com.zalnenia.ui.activities.OverflowDismissListener;
import com.zalnenia.ui.activities.OverflowItemClickListener;
import com.zalnenia.ui.activities.SelectCategoryActivity;
import com.zalnenia.ui.dialog.ConfirmDialog;
import com.zalnenia.ui.slidingmenu.SlidingMenuItem;
import com.zalnenia.util.ThreadPool;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ContactsFragment extends Fragment implements ItemClickListener<ContactListItem>,SearchListener {
	/**
	 * Static, so the scroll position saved in onDetach is still there when a new view is created
	 * in onCreateView.
	 */
	private static int savedFirstVisible = 0;

	public StickyGridHeadersGridView contactsGrid;
	public MultiSelectController<ContactListItem> multiSelect;
	
	/**
	 * The layout mode the current adapter was built for. onResume compares it with the preference
	 * to decide whether to rebuild.
	 */
	private boolean gridLayout;

	private ChatsAdapter<ContactListItem, String, Long> listAdapter;
	private AsyncLoader<ChatsEntry<Contact2, Long>> sectionLoader;
	private AsyncLoader<ChatsEntry<ContactListItem, Long>> contactListLoader;

	long pendingId = -1;

	final BbmdsModel model = Alaska.getBbmdsModel();
	private SharedPreferences preferences;
	Context context;

	Drawable unreadIcon;
	Drawable fileIcon;
	Drawable broadcastUnreadIcon;
	Drawable pingIcon;
	Drawable availableIcon;
	Drawable busyTinyIcon;
	Drawable busyIcon;

	/**
	 * Holds the Pattern.quote form of the last query, which ContactListLoader reads for the
	 * network search.
	 */
	String searchQuery = "";
	@Override
	public final void onItemClick(ContactListItem item) {
		Logger.debug("Start Chat onItemClicked", ContactsFragment.class);
		if (item.type == ContactListItemType.USER) {
			Contact2 contact = item.contact;
			// The placeholder row added by ContactListLoader opens the invites menu item instead
			// of a chat.
			boolean isInviteButton = TextUtils.equals(contact.uri, "contacts_fragment_find_more_fake_user_uri");
			if (isInviteButton) {
				Activity activity = getActivity();
				if (activity instanceof MainActivity) {
					((MainActivity) activity).showMenuItem(R.id.slide_menu_item_main_invites);
				}
			} else {
				MainActivity.openChat(getActivity(), contact.uri);
			}
		} else {
			// Rows that are not USER rows are passed with their entry to BlockedListRemover.
			BlockedListRemover.getInstance(context).remove(item.entry, getActivity());
		}
	}
	
	@Override
	public final boolean onItemLongClick(ContactListItem item) {
		Logger.debug("onItemLongClick", ContactsFragment.class);
		// Non-user rows and the placeholder row get no overflow menu. Returning false leaves the
		// long-press unhandled.
		if (item.type != ContactListItemType.USER || TextUtils.equals(item.contact.uri, "contacts_fragment_find_more_fake_user_uri")) {
			return false;
		}
		
		// The keyboard is hidden and focus cleared before the overflow menu slides in.
		if (getActivity().getWindow().getCurrentFocus() != null) {
			final InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (inputManager != null) {
				inputManager.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
			}
			getActivity().getWindow().getCurrentFocus().clearFocus(); 
		}
		
		// The cast assumes the fragment is hosted by MainActivity.
		final MainActivity activity = (MainActivity) getActivity();
		final OverflowMenu overflowMenu = activity.overflowMenu;
		final Contact2 contact = item.contact;
		final SlidingMenuItem deleteItem = new SlidingMenuItem(
				R.drawable.ic_overflow_delete,
				activity.getString(R.string.contacts_dialog_delete_title, ChatTextFormat.getDisplayName(contact)),
				null);
		
		final String headerTitle = ChatTextFormat.getDisplayName(contact);
		String headerSubtitle = ChatTextFormat.getSubtitle(activity, contact);
		// An empty subtitle is passed as null rather than "".
		if (headerSubtitle != null && headerSubtitle.isEmpty()) {
			headerSubtitle = null;
		}
		
		final List<SlidingMenuItem> groupItems = new ArrayList<SlidingMenuItem>();
		groupItems.add(new SlidingMenuItem(
				R.drawable.ic_overflow_view_profile,
				activity.getString(R.string.contacts_view_bbm_profile),
				null));
		groupItems.add(new SlidingMenuItem(
				R.drawable.ic_overflow_invite_to_group,
				activity.getString(R.string.contacts_invite_to_group),
				null));
		groupItems.add(new SlidingMenuItem(
				R.drawable.ic_overflow_move_contact,
				activity.getString(R.string.contacts_move_contact),
				null));
		groupItems.add(new SlidingMenuItem(
				R.drawable.ic_overflow_select_more,
				activity.getString(R.string.contacts_select_more),
				null));
		// The header item is built from the contact's name and subtitle with no icon. The delete
		// entry is passed apart from the four group items.
		overflowMenu.setItems(groupItems, new SlidingMenuItem(null, headerTitle, headerSubtitle), deleteItem);
		
		overflowMenu.listener = new OverflowItemClickListener(activity);
		overflowMenu.setDismissListener(new OverflowDismissListener(activity));
		activity.showOverflowMenu();
		
		return true;
	}

	private View rootLayout;
	View emptyLayout;
	View nonEmptyLayout;
	private View noContactsFoundLayout;

	SearchEditText searchEditText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contacts, container, false);
		context = inflater.getContext();

		Logger.info("onCreateView", ContactsFragment.class);

		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		unreadIcon = getResources().getDrawable(R.drawable.ic_item_message_unread);
		fileIcon = getResources().getDrawable(R.drawable.ic_item_message_file);
		broadcastUnreadIcon = getResources().getDrawable(R.drawable.ic_item_message_broadcast_unread);
		pingIcon = getResources().getDrawable(R.drawable.ic_item_message_ping);
		availableIcon = getResources().getDrawable(R.drawable.ic_item_message_available);
		busyTinyIcon = getResources().getDrawable(R.drawable.ic_busy_tiny);
		// busyIcon gets explicit square bounds of contacts_grid_busy_icon_size.
		busyIcon = getResources().getDrawable(R.drawable.ic_busy_tiny);
		int busyIconSize = getResources().getDimensionPixelSize(R.dimen.contacts_grid_busy_icon_size);
		busyIcon.setBounds(0, 0, busyIconSize, busyIconSize);

		emptyLayout = view.findViewById(R.id.contacts_empty_layout);
		nonEmptyLayout = view.findViewById(R.id.contacts_nonempty_layout);
		noContactsFoundLayout = view.findViewById(R.id.nocontactsfound_layout);
		rootLayout = view.findViewById(R.id.contacts_fragment_root);
		// Touches on the root layout and the grid go to hideKeyboardListener.
		rootLayout.setOnTouchListener(hideKeyboardListener);
		
		searchEditText = (SearchEditText) view.findViewById(R.id.searchContacts);
		searchEditText.setListener(this);	
		
		contactsGrid = (StickyGridHeadersGridView) view.findViewById(R.id.contacts_grid);
		contactsGrid.setOnHeaderLongClickListener(new HeaderLongClickListener(this));
		contactsGrid.setOnTouchListener(hideKeyboardListener);
		// bottomVisibilityListener is a field initializer, so it is already set when the view is
		// created here.
		multiSelect = new MultiSelectController<ContactListItem>(this, R.menu.contacts_select_more, contactsGrid, bottomVisibilityListener);

		final InviteButtonClickListener buttonOnClickListener = new InviteButtonClickListener(this);
		((Button) view.findViewById(R.id.add_first_contact_button)).setOnClickListener(buttonOnClickListener);
		((Button) view.findViewById(R.id.no_contacts_found_button)).setOnClickListener(buttonOnClickListener);

		// Restores the scroll position saved by onDetach.
		contactsGrid.setSelection(savedFirstVisible);

		return view;
	}

	private final BottomVisibilityListener bottomVisibilityListener = new ContactsBottomVisibilityListener(this);

	private final View.OnTouchListener hideKeyboardListener = new HideKeyboardListener(this);

	protected boolean initialized = false;

	/**
	 * Built when the fragment is constructed, over the model's contact list. Both loaders and
	 * ContactsSystemNotification read this same filter.
	 */
	final ContactFilter<Contact2> contactFilter = new ContactNameConverter(this, model.getContactList());
	
	private final DialogInterface.OnDismissListener dismissListener = new DialogDismissListener2(this);
	
	@Override
	public void onResume() {
		super.onResume();
		
		Logger.info("onResume", ContactsFragment.class);
		Alaska.getAnalytics().startTimer(TrackedTimer.TimeInContactsTab);
		menuOpenListener.start();
		// Reset so that the first state evaluation after resuming does not count network results
		// from the last visit.
		networkResultsShown = false;
		systemNotification.activate();

		// Grid is the default when the preference is unset.
		boolean gridMode = preferences.getBoolean("contacts_layout_grid", true);
		// The adapter is rebuilt only on the first resume or when the layout preference has
		// changed. Otherwise the existing adapter is kept, and only its items observer is
		// activated below.
		if (listAdapter == null || gridMode != gridLayout) {
			gridLayout = gridMode;
			if (listAdapter != null) {
				listAdapter.stop();
				listAdapter = null;
			}
			if (listAdapter == null) {
				if (gridLayout) {
					listAdapter = new ContactGridAdapter(this, context, getContactListLoader(), ThreadPool.getInstance());
				} else {
					listAdapter = new ContactListAdapter(this, context, getContactListLoader(), ThreadPool.getInstance());
				}
			}

			listAdapter.setMode(3);
			// In grid mode the adapter gets the grid view factory and is started and refreshed,
			// and the grid gets its column count and spacing from resources. List mode uses one
			// column with no spacing.
			if (gridMode) {
				listAdapter.setViewFactory(gridViewFactory);
				listAdapter.start();
				listAdapter.refresh();
				contactsGrid.setNumColumns(getResources().getInteger(R.integer.contacts_grid_column_count));
				contactsGrid.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.contacts_grid_spacing));
				contactsGrid.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.contacts_grid_spacing));
				contactsGrid.setStackFromBottom(false);
				contactsGrid.setScrollingCacheEnabled(false);
			} else {
				contactsGrid.setNumColumns(1);
				contactsGrid.setHorizontalSpacing(0);
				contactsGrid.setVerticalSpacing(0);
			}
			// Set after the grid is configured, so the adapter's first layout uses the new column
			// settings.
			contactsGrid.setAdapter(listAdapter);
		}

		if (listAdapter != null) {
			listAdapter.itemsObserver.activate();
		}
	}
	
	@Override
	public void onPause() {
		Logger.info("onPause", ContactsFragment.class);
		if(listAdapter != null) 
			listAdapter.stop();

		// Hides the keyboard opened from the search field before the fragment leaves the screen.
		InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		systemNotification.deactivate();
		categoryMonitor.dispose();
		Alaska.getAnalytics().stopTimer(TrackedTimer.TimeInContactsTab);
		super.onPause();
	}

	@Override
	public final void onQueryChanged(String query) {
		// Quoting makes regex metacharacters literal: "a.b" becomes \Qa.b\E, so the dot matches
		// only a dot.
		searchQuery = Pattern.quote(query);
		contactFilter.filter(searchQuery);
		final AsyncLoader<ChatsEntry<ContactListItem, Long>> contactListLoader = getContactListLoader();
		contactListLoader.monitor.start();

		// getCount invalidates both loaders first, so the count follows the filter just set. Zero
		// rows swap the grid for the no-contacts-found layout.
		if (contactListLoader.getCount() == 0) {
			noContactsFoundLayout.setVisibility(View.VISIBLE);
			contactsGrid.setVisibility(View.GONE);
		} else {
			noContactsFoundLayout.setVisibility(View.GONE);
			contactsGrid.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Created lazily. ContactListLoader and ContactsSystemNotification share this one instance
	 * through the fragment.
	 */
	final AsyncLoader<ChatsEntry<Contact2, Long>> getSectionLoader() {
		if(sectionLoader == null)
			sectionLoader = new ContactSectionLoader(this);
		return sectionLoader;
	}

	/** The adapter of the grid (list or grid layout), null before the first resume. */
	final ChatsAdapter<ContactListItem, String, Long> getAdapter() {
		return listAdapter;
	}

	final AsyncLoader<ChatsEntry<ContactListItem, Long>> getContactListLoader() {
		if (contactListLoader == null) {
			contactListLoader = new ContactListLoader(this);
		}
		return contactListLoader;
	}

	ViewFactory gridViewFactory = new ContactGridViewFactory(this);

	/**
	 * Set by ContactSectionLoader on its first non-pending load, and reused after that.
	 */
	Result<Category> contactListResult;

	Monitor categoryMonitor = new CategoryDeleteAction(this);

	/**
	 * ContactsSystemNotification changes layout visibility only when its new state differs from
	 * this value.
	 */
	LoadState contactAreaState = LoadState.UNINITIALIZED;

	/**
	 * Set by ContactListLoader when it adds a network section, and cleared by it on each load and
	 * in onResume.
	 */
	boolean networkResultsShown = false;
	
	private final Listener<Boolean> menuOpenListener = new MenuOpenListener(this);
	private final AbstractSystemNotification systemNotification =new ContactsSystemNotification(this);

	@Override
	public final boolean onActionItemClicked(final MenuItem item) {
		final boolean handled;
		switch (item.getItemId()) {
		case R.id.contextual_delete:
			final List<ContactListItem> list = multiSelect.getSelectedItems();
			// An empty selection does nothing, yet the action still counts as handled.
			if (!list.isEmpty()) {
				confirmDelete(list);
				multiSelect.clearSelection();
			}
			handled = true;
			break;
		case R.id.contextual_move_contact:
			moveSelectedContacts();
			handled = true;
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	private static final int REQUEST_CODE_MOVE_CONTACTS = 5;
	/**
	 * Starts category selection for the selected users' URIs. The selection is cleared even when
	 * there is no URI to move.
	 */
	public final void moveSelectedContacts() {
		final ArrayList<String> uriList = getSelectedUserUris();
		if(uriList.size() > 0) {
			final Intent intent = new Intent(getActivity(), SelectCategoryActivity.class);
			intent.putStringArrayListExtra("user_uri_list", uriList);
			startActivity(intent);
		}
		multiSelect.clearSelection();
	}
	
	public final ArrayList<String> getSelectedUserUris() {
		final ArrayList<String> userUriList = new ArrayList<String>();
		// Only USER rows with a non-empty URI are collected.
		for (final ContactListItem item : multiSelect.getSelectedItems()) {
			if (item.type == ContactListItemType.USER) {
				final String userUri = item.contact.uri;
				if (!TextUtils.isEmpty(userUri)) {
					userUriList.add(userUri);
				}
			}
		}
		return userUriList;
	}

	
	/**
	 * Does nothing for a null category. The category's current members go in as an exclusion list,
	 * and only when there is at least one. The result comes back to the given activity under
	 * request code 5.
	 */
	public static void startMoveContact(final Activity activity, final Category category, final List<CategoryMember> categoryMemberList) {
		if (category != null) {
			final ArrayList<String> excludedUserUriList = new ArrayList<String>();
			for (final CategoryMember member : categoryMemberList) {
				final String userUri = member.uri;
				if (!TextUtils.isEmpty(userUri)) {
					excludedUserUriList.add(userUri);
				}
			}
			
			final Intent intent = new Intent(activity, com.zalnenia.ui.activities.SelectContactActivity.class);
			if (excludedUserUriList.size() > 0) {
				intent.putStringArrayListExtra("com.zalnenia.excludedcontacts", excludedUserUriList);
			}
			intent.putExtra("com.zalnenia.selectedcategoryid", category.id);
			final String additionalMessage = activity.getResources().getString(R.string.select_contacts_to_move, category.name);
			intent.putExtra("com.zalnenia.additionalmessage", additionalMessage);
			intent.putExtra("com.zalnenia.selectall", false);
			activity.startActivityForResult(intent, REQUEST_CODE_MOVE_CONTACTS);
			
		}
	}

	public final void confirmDelete(final List<ContactListItem> contacts) {
		final List<Contact2> contact2List = new ArrayList<Contact2>();
		for (final ContactListItem item : contacts) {
			if (item.type == ContactListItemType.USER &&
				item.contact.uri != "contacts_fragment_find_more_fake_user_uri")
					contact2List.add(item.contact);
		}
		// One contact gets a title and message with its display name, while two or more get the
		// count. For example, 3 selected contacts format the multi title with 3.
		if (contact2List.size() > 0) {
			final ConfirmDialog dialog = new ConfirmDialog(getActivity());
			final String title;
			final String message;
			if (contact2List.size() > 1) {
				title = String.format(getString(R.string.contacts_dialog_delete_multi_title),
						contact2List.size());
				message = getString(R.string.contacts_dialog_delete_multi_block_info);
			} else {
				title = String.format(getString(R.string.contacts_dialog_delete_title),
						contact2List.get(0).displayName);
				message = String.format(getString(R.string.contacts_dialog_delete_block_info),
						contact2List.get(0).displayName);
			}
			dialog.setTitle(title);
			dialog.setCheckboxText(R.string.contacts_dialog_delete_block_label);
			dialog.setMessage(message);
			dialog.setPositiveButtonText(R.string.delete);
			// The listener gets the filtered contact list and the dialog, so it can read the
			// dialog's checkbox when the user confirms.
			dialog.setPositiveButtonListener(new DeleteConfirmClickListener(this, contact2List, dialog));
			dialog.setOnDismissListener(dismissListener);
			dialog.show();
		}
	}

	/** The groups picked for an invite (OverflowItemClickListener): the contacts are invited to them. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == OverflowItemClickListener.REQUEST_INVITE_TO_GROUP && resultCode == Activity.RESULT_OK) {
			BlockedListRemover.getInstance(getActivity()).handleGroupsResult(data);
		}
	}

	@Override
	public void onDetach() {
		Logger.info("onDetatch", ContactsFragment.class);
		// Saves the scroll position to the static field for the next onCreateView.
		savedFirstVisible = contactsGrid.getFirstVisiblePosition();
		multiSelect.clearSelection();
		super.onDetach();
	}
}
