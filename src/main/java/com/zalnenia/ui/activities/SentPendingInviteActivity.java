/*
 * Shows one invite the user has sent, for either a contact or a group, with a footer action to
 * cancel it. onCreate reads the group details from extras only when isGroup is set, and it finds
 * the action bar and body views. The invite field itself is not set here. cancelInvite picks a
 * path: group invites send a CancelGroupInviteAction through the group manager; accepted contact
 * invites first dispatch a change to the "pendingContact" list and then delete the invite; all
 * other contact invites are only deleted. The system notification is active only between onResume
 * and onPause.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnenia.AppComponents;
import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.data.PendingInvite;
import com.zalnenia.data.PendingInviteStatus;
import com.zalnenia.groups.CancelGroupInviteAction;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.GroupManager;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.ui.ActionBarItem;
import com.zalnenia.ui.FooterActionBar;
import com.zalnenia.ui.FooterListener;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.util.Toaster;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SentPendingInviteActivity extends BaseActivity {
   ObservingImageView avatarView;
   TextView nameView;
   TextView statusView;
   TextView sentDateView;
   TextView messageView;
   TextView messageLabel;
   PendingInvite invite;
   String invitee;
   String inviteId;
   boolean isGroup;
   String groupName;
   long groupTimestamp;
   boolean isProtectedGroup;
   final AppComponents contactService;
   final BbmdsModel dataService;
   private FooterActionBar footerActionBar;
   private final FooterListener footerListener;
   private final AbstractSystemNotification systemNotification;
   public SentPendingInviteActivity() {
      this.contactService = Alaska.getComponents();
      this.dataService = Alaska.getBbmdsModel();
      this.footerListener = new SentPendingInviteFooterListener(this);
      this.systemNotification = new SentPendingInviteSystemNotification(this);
   }

   static void cancelInvite(SentPendingInviteActivity activity) {
      if(activity.isGroup) {
         // The group manager is cast to ClientRequestQueue, so it must be one, or the cast throws
         // ClassCastException.
         GroupManager groupManager = activity.contactService.lookup;
         String inviteId = activity.inviteId;
         ((ClientRequestQueue)groupManager).send(new CancelGroupInviteAction(inviteId));
         activity.finish();
      } else if(activity.invite.status == PendingInviteStatus.Accepted) {
         String contactId = activity.invite.contactId;
         JSONObject object = new JSONObject();
         List<JSONObject> list = new LinkedList<>();
         try {
            // JSONObject.put returns the same object, so the list gets one entry holding the
            // contact id.
            list.add(object.put("id", contactId));
            activity.dataService.dispatch(ConversationRequests.createListChange(list, "pendingContact"));
            activity.deletePendingInvite();
            activity.finish();
         } catch (JSONException exception) {
            Logger.warn(exception);
         }
      } else {
         activity.deletePendingInvite();
         activity.finish();
      }
   }

   /**
    * Does nothing for group invites. For contacts it dispatches removal of the pending contact and
    * shows a long toast.
    */
   final void deletePendingInvite() {
      if(!this.isGroup) {
         this.contactService.model.dispatch(ConversationRequests.removePendingContact(this.invite.contactId, false, false));
         // The toast appears in the middle of the screen.
         Toaster.showAt(this, this.getString(R.string.pending_invite_deleted), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
      }

   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_sent_pending_invite);
      Intent i = this.getIntent();
      // Defaults to false. The group fields are read only when it is true, so for contact invites
      // inviteId and groupName stay null.
      this.isGroup = i.getBooleanExtra("isGroup", false);
      if(this.isGroup) {
         this.invitee = i.getStringExtra("invitee");
         this.groupName = i.getStringExtra("group_name");
         this.inviteId = i.getStringExtra("inviteId");
         this.groupTimestamp = i.getLongExtra("group_timestamp", 0L);
         this.isProtectedGroup = i.getBooleanExtra("isProtectedGroup", false);
      }

      ActionBar actionBar = this.getActionBar();
      // The name, avatar and status views are looked up inside this custom action bar view, not in
      // the content layout.
      actionBar.setCustomView(R.layout.view_actionbar_contact_status);
      this.nameView = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_name);
      this.avatarView = (ObservingImageView)actionBar.getCustomView().findViewById(R.id.actionbar_avatar);
      this.statusView = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_status_message);
      this.sentDateView = (TextView)this.findViewById(R.id.sent_pending_invite_sent_value);
      this.messageView = (TextView)this.findViewById(R.id.sent_pending_invite_message_value);
      this.messageLabel = (TextView)this.findViewById(R.id.sent_pending_invite_message_label);
      this.footerActionBar = (FooterActionBar)this.findViewById(R.id.footer_action_bar);
      // The cancel-invite item is placed at index 0 and the overflow menu is turned off.
      this.footerActionBar.addItem(new ActionBarItem(this, R.drawable.ic_tab_cancel_invite, R.string.cancel_invite), 0);
      this.footerActionBar.setOverflowEnabled(false);
      this.footerActionBar.setFooterActionBarListener(this.footerListener);
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
   }

   /**
    * Activated after super.onResume and deactivated before super.onPause, so updates arrive only
    * while the screen is resumed.
    */
   protected void onResume() {
      super.onResume();
      this.systemNotification.activate();
   }

   protected void onPause() {
      this.systemNotification.deactivate();
      super.onPause();
   }
}
