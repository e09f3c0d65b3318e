/*
 * Lets the user pick groups from the group manager's list and returns the chosen group URIs,
 * together with any contact URIs carried in from the intent. In multi-select mode the header has a
 * send button that starts disabled. Single mode offers only cancel. The item-click and header
 * listeners receive this activity and work on selectedGroupUris, while selectedUris is saved
 * across recreation through the instance state.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.groups.GroupManager;
import com.zalnenia.ui.ActionBarItemsProvider;
import com.zalnenia.ui.HeaderButtonActionBar;
import com.zalnenia.ui.voice.CallVolumeController;

import java.util.ArrayList;

public class SelectGroupActivity extends BaseActivity {
   private final GroupManager service;
   HeaderButtonActionBar headerActionBar;
   private ListView contactsList;
   GroupAdminAdapter adapter;
   boolean onlyOne;
   ArrayList<String> selectedUris;
   /**
    * Final and created empty, so returnSelection always has a list to put in the result.
    */
   final ArrayList<String> selectedGroupUris;
   public SelectGroupActivity() {
      this.service = Alaska.getGroupManager();
      // Null until onCreate creates it, which is why returnSelection checks for null.
      this.selectedUris = null;
      this.selectedGroupUris = new ArrayList();
      this.addLifecycleListener(new ActionBarItemsProvider());
      this.addLifecycleListener(new CallVolumeController());
   }

   /**
    * Group uris are always returned, even when empty. Contact uris are added only when there are
    * some.
    */
   static void returnSelection(SelectGroupActivity activity) {
      Intent intent = new Intent();
      intent.putStringArrayListExtra("com.zalnenia.selectedgroupuri", activity.selectedGroupUris);
      if(activity.selectedUris != null && activity.selectedUris.size() > 0) {
         intent.putStringArrayListExtra("com.zalnenia.selecteduris", activity.selectedUris);
      }

      // Sets RESULT_OK and closes the screen in the same step.
      activity.setResult(RESULT_OK, intent);
      activity.finish();
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_group_picture_share);
      // Assigned only in the multi-select branch. Single mode passes the cancel string directly.
      String negativeButtonText;
      this.onlyOne = this.getIntent().getBooleanExtra("com.zalnenia.onlyone", false);
      if(this.onlyOne) {
         this.headerActionBar = new HeaderButtonActionBar(this, this.getTitle().toString(), this.getResources().getString(R.string.cancel_narrowbutton));
      } else {
         negativeButtonText = this.getResources().getString(R.string.cancel_narrowbutton);
         String positiveButtonText = this.getResources().getString(R.string.send);
         this.headerActionBar = new HeaderButtonActionBar(this, this.getTitle().toString(), negativeButtonText, positiveButtonText);
         this.headerActionBar.setPositiveButtonEnabled(false);
         this.headerActionBar.setPositiveButtonOnClickListener(new SelectGroupPositiveListener(this));
      }

      this.headerActionBar.setNegativeButtonOnClickListener(new SelectGroupNegativeListener(this));
      ActionBar actionBar = this.getActionBar();
      actionBar.setCustomView(this.headerActionBar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
      // A fresh list is made here and filled from the intent extra, so the result never holds the
      // caller's own list object.
      this.selectedUris = new ArrayList();
      ArrayList selectedList = this.getIntent().getStringArrayListExtra("com.zalnenia.selecteduris");
      if(selectedList != null) {
         this.selectedUris.addAll(selectedList);
      }

      this.contactsList = (ListView)this.findViewById(R.id.contactslist);
      this.adapter = new GroupAdminAdapter(this, this.service.getGroups());
      this.contactsList.setAdapter(this.adapter);
      this.contactsList.setOnItemClickListener(new SelectGroupItemClickListener(this));
   }

   /**
    * Saved only when non-empty. Otherwise restoration keeps the list built from the intent in
    * onCreate.
    */
   public void onSaveInstanceState(Bundle outState) {
      if(this.selectedUris.size() > 0) {
         outState.putStringArrayList("com.zalnenia.selecteduris", this.selectedUris);
      }

      super.onSaveInstanceState(outState);
   }

   public void onRestoreInstanceState(Bundle restoreState) {
      super.onRestoreInstanceState(restoreState);
      // This runs after onCreate, so when the key exists the saved list replaces the one read from
      // the intent.
      if(restoreState.containsKey("com.zalnenia.selecteduris")) {
         this.selectedUris = restoreState.getStringArrayList("com.zalnenia.selecteduris");
      }

   }
}
