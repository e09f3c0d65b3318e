/*
 * Shows a contact picker whose behaviour comes from intent extras: single or multiple choice,
 * excluded contacts and PINs, group or channel invite mode, an optional select-all footer and an
 * optional extra message. The constructor builds the listeners, each handed this activity, plus a
 * ContactFilterAdapter over the model's contact list and a ContactListLoader that feeds the list
 * adapter. onCreate reads the extras, finds the views and attaches those listeners. The chosen
 * contact URIs live in selectedContacts, which selectAll replaces and refreshViewState compares
 * with the filter's item count. The system notification is active only between onResume and
 * onPause.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.data.util.ContactFilter;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.ui.ActionBarItem;
import com.zalnenia.ui.ActionBarItemsProvider;
import com.zalnenia.ui.FooterActionBar;
import com.zalnenia.ui.FooterListener;
import com.zalnenia.ui.HeaderButtonActionBar;
import com.zalnenia.ui.InputFilters;
import com.zalnenia.ui.voice.CallVolumeController;
import com.zalnenia.util.ContactPolicy;
import com.zalnenia.util.ObservableImage;
import com.zalnenia.util.Toaster;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SelectContactActivity extends BaseActivity {
   final BbmdsModel dataService = Alaska.getBbmdsModel();

   /**
    * Holds contact URI strings. selectAll swaps in a new list rather than clearing this one.
    */
   ArrayList<String> selectedContacts = new ArrayList();
   final ContactFilter<Contact2> contactFilter;
   private final AsyncLoader<Contact2> asyncLoader;
   private ListView contactsList;
   FooterActionBar footerActionBar;
   ContactAdapter adapter;
   EditText searchEditText;
   Button searchCancelButton;
   LinearLayout searchCancelMark;
   HeaderButtonActionBar headerActionBar;
   /**
    * When true, the header gets only a negative button and no positive listener is installed.
    */
   boolean onlyOne;
   Set<String> excludedContacts;
   ObservableImage<Boolean> showFindMore;
   boolean showIfBusy;
   boolean showIfProtected;
   Bundle passthroughExtras;
   Drawable protectedIcon;
   Drawable avatarIcon;
   Drawable busyIcon;
   Drawable protectedIconWhite;
   Drawable avatarIconWhite;
   long selectedCategoryId;
   Set<String> excludedPins;
   /**
    * Read as an int extra with default 0. Only the value 2 changes the layout here, by revealing
    * the protected-contacts notice.
    */
   int showProtectedContacts;
   boolean groupInvite;
   boolean channelInvite;
   String adIdToShare;
   private final View.OnTouchListener touchListener;
   private final AdapterView.OnItemClickListener itemClickListener;
   private final FooterListener footerListener;
   private final AbstractSystemNotification systemNotification;
   /**
    * Each helper receives this activity, so it can read and change the package-private fields
    * above once onCreate has filled them.
    */
   public SelectContactActivity() {
      this.showFindMore = new ObservableImage(false);
      this.touchListener = new SelectContactTouchListener(this);
      this.itemClickListener = new SelectContactItemClickListener(this);
      this.footerListener = new SelectContactDialogListener(this);
      this.systemNotification = new SelectContactRefreshTask(this);
      this.contactFilter = new ContactFilterAdapter(this, this.dataService.getContactList());
      this.asyncLoader = new ContactListLoader(this);
      this.addLifecycleListener(new ActionBarItemsProvider());
      this.addLifecycleListener(new CallVolumeController());
   }

   /**
    * Asks whether one more contact still fits in the group. A toast is shown as a side effect when
    * it does not.
    */
   static boolean isLimitReachedForNextContact(SelectContactActivity activity) {
      return activity.isGroupMemberLimitReached(false);
   }

   // Selects every contact of the current list and updates the header accordingly.
   static void selectAll(SelectContactActivity activity) {
      // The capacity check runs only for group invites. If the filtered count exceeds the free
      // space, the method returns without changing the selection.
      if(!activity.groupInvite || !activity.isGroupMemberLimitReached(true)) {
         activity.selectedContacts = new ArrayList<>();
         boolean allProtected = true;
         for(int index = 0; index < activity.contactFilter.getItems().size(); index++) {
            activity.selectedContacts.add(activity.contactFilter.getItems().get(index).uri);
            allProtected &= ContactPolicy.isProtected(activity.contactFilter.getItems().get(index));
         }

         // For example, three filtered contacts that are all protected, with showIfProtected set,
         // give a title formatted with 3 and a disabled positive button.
         if(activity.showIfProtected && activity.selectedContacts.size() > 0 && allProtected) {
            activity.headerActionBar.setPositiveButtonEnabled(false);
            activity.headerActionBar.setTitle(MessageFormat.format(activity.getResources().getString(R.string.select_contact_activity_protected_title), Integer.valueOf(activity.selectedContacts.size())));
         } else {
            activity.headerActionBar.setPositiveButtonEnabled(activity.selectedContacts.size() > 0);
            activity.headerActionBar.setTitle(MessageFormat.format(activity.getResources().getString(R.string.select_contact_activity_title), Integer.valueOf(activity.selectedContacts.size())));
         }

         // Every filtered contact is now selected, so the select-all action at footer index 0 is
         // turned off.
         activity.footerActionBar.setActionEnabled(0, false);
         activity.adapter.notifyDataSetChanged();
      }
   }

   /**
    * Always returns false after leaving group-invite mode, so later select-all calls skip the
    * capacity check.
    */
   static boolean clearGroupInvite(SelectContactActivity activity) {
      activity.groupInvite = false;
      return false;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_select_contact);
      this.getWindow();
      this.footerActionBar = (FooterActionBar)this.findViewById(R.id.footer_action_bar);
      // The select-all item sits at index 0, which is the index passed to every setActionEnabled
      // call in this class.
      this.footerActionBar.addItem(new ActionBarItem(this, R.drawable.ic_tab_select_all, R.string.select_all), 0);
      this.footerActionBar.setBackActionAndOverflowEnabled(false);
      this.footerActionBar.setFooterActionBarListener(this.footerListener);
      Bundle extras = this.getIntent().getExtras();
      if(extras != null) {
         // Stays null when the intent has no extras or no passthrough bundle.
         this.passthroughExtras = extras.getBundle("com.zalnenia.selectcontact.bundle.passthrough");
      }

      this.showIfBusy = this.getIntent().getBooleanExtra("com.zalnenia.showifbusy", false);
      this.showFindMore.set(Boolean.valueOf(this.getIntent().getBooleanExtra("com.zalnenia.showfindmore", false)));
      this.adIdToShare = this.getIntent().getStringExtra("com.zalnenia.adidtoshare");
      this.busyIcon = this.getResources().getDrawable(R.drawable.ic_busy_tiny);
      this.showProtectedContacts = this.getIntent().getIntExtra("com.zalnenia.showprotectedcontacts", 0);
      this.showIfProtected = this.getIntent().getBooleanExtra("com.zalnenia.showifprotected", false);
      this.protectedIcon = this.getResources().getDrawable(R.drawable.ic_protected);
      this.avatarIcon = ContactPolicy.getAvatarDrawable(false, this);
      this.protectedIconWhite = this.getResources().getDrawable(R.drawable.ic_protected_white);
      this.avatarIconWhite = ContactPolicy.getAvatarDrawable(true, this);
      // The protected-contacts notice is shown only for the value 2. Other values leave it hidden
      // as in the layout.
      if(this.showProtectedContacts == 2) {
         TextView txtView = (TextView)this.findViewById(R.id.protected_contacts_only);
         txtView.setVisibility(View.VISIBLE);
      }

      // Defaults to -1 when the extra is absent.
      this.selectedCategoryId = this.getIntent().getLongExtra("com.zalnenia.selectedcategoryid", -1);
      this.onlyOne = this.getIntent().getBooleanExtra("com.zalnenia.onlyone", false);
      // Both exclusion sets start empty and are filled from the extras when present. Duplicate
      // entries collapse because they are sets.
      this.excludedContacts = new HashSet();
      ArrayList extraExcluded = this.getIntent().getStringArrayListExtra("com.zalnenia.excludedcontacts");
      if(extraExcluded != null) {
         this.excludedContacts.addAll(extraExcluded);
      }

      this.excludedPins = new HashSet();
      ArrayList excludedPinsExtra = this.getIntent().getStringArrayListExtra("com.zalnenia.excludedpins");
      if(excludedPinsExtra != null) {
         this.excludedPins.addAll(excludedPinsExtra);
      }

      // group_invite wins. channel_invite is read only when group_invite is false, so the two
      // modes never both hold.
      if(this.getIntent().getBooleanExtra("group_invite", false)) {
         this.groupInvite = true;
      } else if(this.getIntent().getBooleanExtra("channel_invite", false)) {
         this.channelInvite = true;
         // Channel invites reveal an editable invite message, prefilled from the extra and capped
         // at 250 characters.
         this.findViewById(R.id.invite_message_section).setVisibility(View.VISIBLE);
         final EditText inviteMessage = (EditText)this.findViewById(R.id.invite_message);
         inviteMessage.setText(this.getIntent().getStringExtra("invite_message"));
         InputFilters.setMaxLength(inviteMessage, 250);
      }

      // The footer and its drop shadow stay visible only when the selectall extra is true.
      if(!this.getIntent().getBooleanExtra("com.zalnenia.selectall", false)) {
         this.footerActionBar.setVisibility(View.GONE);
         this.findViewById(R.id.drop_shadow).setVisibility(View.GONE);
      }

      if(this.getIntent().hasExtra("com.zalnenia.additionalmessage")) {
         TextView additionalMessage = (TextView)this.findViewById(R.id.additional_message);
         additionalMessage.setText(this.getIntent().getStringExtra("com.zalnenia.additionalmessage"));
      } else {
         ((RelativeLayout.LayoutParams)this.findViewById(R.id.greyDividingLine2).getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.search_container);
         this.findViewById(R.id.additional_message).setVisibility(View.GONE);
         this.findViewById(R.id.greyDividingLine1).setVisibility(View.GONE);
      }

      this.contactsList = (ListView)this.findViewById(R.id.contactslist);
      this.adapter = new ContactAdapter(this, this.asyncLoader);
      this.contactsList.setAdapter(this.adapter);
      this.contactsList.setOnItemClickListener(this.itemClickListener);
      // The same touch listener is attached to both the root and the list, so touches on either
      // reach it.
      this.findViewById(R.id.select_contact_root).setOnTouchListener(this.touchListener);
      this.contactsList.setOnTouchListener(this.touchListener);
      this.searchEditText = (EditText)this.findViewById(R.id.search_contacts);
      this.searchCancelButton = (Button)this.findViewById(R.id.search_contacts_cancel);
      this.searchCancelMark = (LinearLayout)this.findViewById(R.id.search_contacts_cancel_mark);
      this.searchEditText.addTextChangedListener(new SearchTextWatcher(this));
      this.searchEditText.setOnFocusChangeListener(new SearchFocusListener(this));
      this.searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
      this.searchCancelButton.setOnClickListener(new SearchCancelClickListener(this));
      this.searchCancelMark.setOnClickListener(new SearchCancelMarkClickListener(this));
      String negativeButtonText = this.getResources().getString(R.string.cancel_narrowbutton);
      if(this.onlyOne) {
         this.headerActionBar = new HeaderButtonActionBar(this, this.getTitle().toString(), negativeButtonText);
      } else {
         // The skip label replaces cancel only in multi-select mode. Single mode always shows
         // cancel.
         if(this.getIntent().getBooleanExtra("com.zalnenia.cancelisskip", false)) {
            negativeButtonText = this.getResources().getString(R.string.button_skip);
         }

         String positiveButtonText = this.getResources().getString(R.string.done);
         this.headerActionBar = new HeaderButtonActionBar(this, this.getTitle().toString(), negativeButtonText, positiveButtonText);
         // Done starts disabled until a selection enables it.
         this.headerActionBar.setPositiveButtonEnabled(false);
         this.headerActionBar.setPositiveButtonOnClickListener(new SelectContactPositiveListener(this));
      }

      this.headerActionBar.setNegativeButtonOnClickListener(new SelectContactNegativeListener(this));
      ActionBar actionBar = this.getActionBar();
      // The custom header fills the action bar.
      actionBar.setCustomView(this.headerActionBar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
      // Only the custom header is displayed. The standard title and home views are turned off.
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
   }

   /**
    * Passes the URI to the contact filter as its query, then recomputes which views are shown.
    */
   public final void addSelectedContact(String selectedContactUri) {
      contactFilter.filter(selectedContactUri);
      refreshViewState();
   }

   /**
    * The loader's item count decides between the list and the empty message. The filter's item
    * count decides select-all. For example, 2 selected out of 5 filtered contacts enables
    * select-all, while 5 out of 5 disables it.
    */
   final void refreshViewState() {
      if(this.asyncLoader.getItems().size() > 0) {
         this.contactsList.setVisibility(View.VISIBLE);
         this.findViewById(R.id.no_contacts_message).setVisibility(View.GONE);
         this.footerActionBar.setActionEnabled(0, this.selectedContacts.size() < contactFilter.getItems().size());
      } else {
         this.findViewById(R.id.no_contacts_message).setVisibility(View.VISIBLE);
         this.contactsList.setVisibility(View.GONE);
         this.footerActionBar.setActionEnabled(0, false);
      }

   }

   /**
    * Free space is the maximum member count minus the current count, both from extras with default
    * 0. With neither extra present, any single add is refused, and so is select-all over a
    * non-empty filter. For example, a maximum of 10 with 7 members leaves 3. Selecting all of 4
    * contacts fails (3 < 4). Adding one when 2 are already selected passes (3 < 3 is false).
    */
   private boolean isGroupMemberLimitReached(boolean selectAllScenario) {
      int groupMaxCount = this.getIntent().getIntExtra("group_max_member_count", 0);
      int groupMemberCount = this.getIntent().getIntExtra("group_member_count", 0);
      int spaceLeft = groupMaxCount - groupMemberCount;
      if(selectAllScenario) {
         if(spaceLeft < contactFilter.getCount()) {
            Toaster.show(this, this.getString(R.string.group_max_members));
            return true;
         }
      } else if(spaceLeft < this.selectedContacts.size() + 1) {
         Toaster.show(this, this.getString(R.string.group_max_members));
         return true;
      }

      return false;
   }

   /**
    * The notification is deactivated before super.onPause and activated after super.onResume, so
    * it runs only while the activity is resumed.
    */
   protected void onPause() {
      this.systemNotification.deactivate();
      super.onPause();
   }

   protected void onResume() {
      super.onResume();
      this.systemNotification.activate();
   }
}
