/*
 * Handles taps on the chats tab's invites row: it logs the click and asks the main activity to
 * show the invites menu item. The cast requires the fragment to be hosted in MainActivity.
 */
package com.zalnenia.ui.chatlist;

import android.view.View;

import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.ui.activities.MainActivity;

final class InvitesClickListener implements View.OnClickListener {
   final ChatsFragment fragment;

   InvitesClickListener(ChatsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      Logger.info("Received invite clicked", ChatsFragment.class);
      Logger.debug("Transition invite tab", ChatsFragment.class);
      ((MainActivity) this.fragment.getActivity()).showMenuItem(R.id.slide_menu_item_main_invites);
   }
}
