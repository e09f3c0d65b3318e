/*
 * Opens the group update that a tap parked in the fragment's pendingUpdate, once the data it needs
 * has loaded. check() returns true at once when nothing is pending or the fragment is detached.
 * Otherwise it branches on the update's GroupUpdateType: events, lists and pictures are looked up
 * through settings.lookup, and a new member is resolved to a contact. A MAYBE answer returns false
 * and keeps pendingUpdate for a later check. YES starts the matching activity, and NO shows a
 * deleted toast or another fallback.
 */
package com.zalnenia.ui.chatlist;

import android.content.Intent;
import android.widget.Toast;

import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.groups.AppGroup;
import com.zalnenia.groups.GroupContact;
import com.zalnenia.groups.GroupUpdateType;
import com.zalnenia.observable.Monitor;
import com.zalnenia.ui.activities.GroupEventDetailsActivity;
import com.zalnenia.ui.activities.GroupListItemsActivity;
import com.zalnenia.ui.activities.GroupListsCommentActivity;
import com.zalnenia.ui.activities.GroupPictureCommentsActivity;
import com.zalnenia.ui.activities.MainActivity;
import com.zalnenia.util.TriState;
import com.zalnenia.util.Toaster;
import com.zalnenia.helper.BlockedListRemover;
import com.zalnenia.data.ContactInfo;

final class OpenGroupUpdateMonitor extends Monitor {
    final UpdatesFragment fragment;
    
    OpenGroupUpdateMonitor(UpdatesFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    protected boolean check() {
        if (fragment.pendingUpdate == null) {
            // the update has already been consumed, nothing to open
            Logger.warn("mOpenGroupUpdateSingleshotMonitor activated with no mUpdateToOpen");
            return true;
        }
        // A detached fragment returns true without clearing pendingUpdate and without touching the
        // activity or resources.
        if (fragment.context == null || !fragment.isAdded()) {
            // the fragment is not attached anymore
            return true;
        }
        final AppGroup groupFeedItem = (AppGroup) fragment.pendingUpdate.data;
        
        if (groupFeedItem.type == GroupUpdateType.CalendarEventChange ||
            groupFeedItem.type == GroupUpdateType.CalendarEventNew) {
            // The event is checked by its URI together with the group URI. MAYBE means the state
            // is not known yet, so false is returned and pendingUpdate stays set.
            TriState isEventPresent = fragment.settings.lookup.getEventState(groupFeedItem.eventUri, fragment.pendingUpdate.groupUri);
            switch (isEventPresent) {
                case MAYBE:
                    return false;
                case NO:
                    Toaster.show(fragment.activity, fragment.getString(R.string.update_list_group_event_was_deleted), Toast.LENGTH_LONG);
                    break;
                case YES:
                    Intent intent = new Intent(fragment.context, GroupEventDetailsActivity.class);
                    intent.putExtra("groupUri", fragment.pendingUpdate.groupUri);
                    intent.putExtra("eventUri", groupFeedItem.eventUri);
                    fragment.startActivity(intent);
                    break;
            }
        } else if (groupFeedItem.type == GroupUpdateType.ListCommentPost ||
        		   groupFeedItem.type == GroupUpdateType.ListItemChange ||
        		   groupFeedItem.type == GroupUpdateType.ListItemCompleted ||
        		   groupFeedItem.type == GroupUpdateType.ListItemDeleted ||
        		   groupFeedItem.type == GroupUpdateType.ListItemNew) {
            
        	// Comment posts and every list item change share one list lookup. The type only picks
        	// the screen: comments go to GroupListsCommentActivity and item changes to
        	// GroupListItemsActivity, both given groupUri and listUri.
        	TriState isListPresent = fragment.settings.lookup.getListState(groupFeedItem.listUri, fragment.pendingUpdate.groupUri);
            switch (isListPresent) {
                case MAYBE:
                	// Unlike the other branches, MAYBE here opens the list screen at once when the
                	// update has a listUri. Only a null listUri makes the check wait by returning
                	// false.
                	if (groupFeedItem.listUri != null) {
                    if (groupFeedItem.type == GroupUpdateType.ListCommentPost) {
                        Intent intent = new Intent(fragment.context, GroupListsCommentActivity.class);
                        intent.putExtra("groupUri", fragment.pendingUpdate.groupUri);
                        intent.putExtra("listUri", groupFeedItem.listUri);
                        fragment.startActivity(intent);
                    } else {
                        Intent intent = new Intent(fragment.context, GroupListItemsActivity.class);
                        intent.putExtra("groupUri", fragment.pendingUpdate.groupUri);
                        intent.putExtra("listUri", groupFeedItem.listUri);
                        fragment.startActivity(intent);
                    }
                	} else {
                		return false;
                	}
                    break;
                case NO:
                    Toaster.show(fragment.activity, fragment.getString(R.string.update_list_group_list_was_deleted), Toast.LENGTH_LONG);
                    break;
                case YES:
                    if (groupFeedItem.type == GroupUpdateType.ListCommentPost) {
                        Intent intent = new Intent(fragment.context, GroupListsCommentActivity.class);
                        intent.putExtra("groupUri", fragment.pendingUpdate.groupUri);
                        intent.putExtra("listUri", groupFeedItem.listUri);
                        fragment.startActivity(intent);
                    } else {
                        Intent intent = new Intent(fragment.context, GroupListItemsActivity.class);
                        intent.putExtra("groupUri", fragment.pendingUpdate.groupUri);
                        intent.putExtra("listUri", groupFeedItem.listUri);
                        fragment.startActivity(intent);
                    }
                    break;
            }
        } else if (groupFeedItem.type == GroupUpdateType.PictureCaptionChange ||
        		   groupFeedItem.type == GroupUpdateType.PictureCommentPost ||
        		   groupFeedItem.type == GroupUpdateType.PicturePost) {
            
        	// Picture updates open the comments screen with groupUri and pictureUri, and the
        	// transition is overridden right after startActivity.
        	TriState isPicturePresent = fragment.settings.lookup.getPictureState(groupFeedItem.pictureUri, fragment.pendingUpdate.groupUri);
            switch (isPicturePresent) {
                case MAYBE:
                    return false;
                case NO:
                    Toaster.show(fragment.activity, fragment.getString(R.string.update_list_group_pic_was_deleted), Toast.LENGTH_LONG);
                    break;
                case YES:
                    Intent intent = new Intent(fragment.context, GroupPictureCommentsActivity.class);
                    intent.putExtra("groupUri", fragment.pendingUpdate.groupUri);
                    intent.putExtra("pictureUri", groupFeedItem.pictureUri);
                    fragment.startActivity(intent);
                    fragment.activity.overridePendingTransition(R.anim.fade_and_scale_in, R.anim.fade_out);
                    break;
            }
        } else if (groupFeedItem.type == GroupUpdateType.SomebodyNewJoinsTheGroup) {
            // Starts as MAYBE and is set by each settled path below; its final value chooses
            // between unblocking and opening a chat.
            TriState isInitialisdLookupDone = TriState.MAYBE;
            // The new member is resolved in two steps: the group contact from contactUri, then
            // contact info for that contact's userUri. Either step still MAYBE returns false.
            GroupContact gContact = fragment.settings.lookup.getContact(groupFeedItem.contactUri);
            switch (gContact.exists) {
                case MAYBE:
                    return false;
                case NO:
                    // A missing group contact only logs a warning; the update is still cleared
                    // below.
                    Logger.warn("Cannot find GroupContact with URI %s", groupFeedItem.contactUri);
                    isInitialisdLookupDone = TriState.NO;
                    break;
                case YES:
                    ContactInfo contactInfo = fragment.settings.model.getContactInfo(gContact.userUri);
                    switch (contactInfo.state) {
                        case MAYBE:
                            return false;
                        case NO:
                            isInitialisdLookupDone = TriState.NO;
                            break;
                        case YES:
                            // With contact info present, the model's state for that contact URI
                            // decides. A MAYBE state also returns false at the next switch.
                            isInitialisdLookupDone = fragment.settings.model.getContactState(contactInfo.uri);
                            break;
                    }
                    // NO, from missing contact info or a NO state, passes the user and display
                    // name to BlockedListRemover; YES opens the chat for the contact info URI.
                    switch (isInitialisdLookupDone) {
                        case MAYBE:
                            return false;
                        case NO:
                            BlockedListRemover.remove(fragment.activity, gContact.userUri, gContact.displayName);
                            break;
                        case YES:
                        	MainActivity.openChat(fragment.context, contactInfo.uri);
                            break;
                    }
                    break;
            }
        }
        // Reached by every path past the early checks that did not return false, including NO
        // outcomes and update types outside the handled groups, which open nothing. Clearing here
        // makes one parked update open at most once.
        fragment.pendingUpdate = null;
        return true;
    }
}
