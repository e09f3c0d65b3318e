/*
 * Passes bottom visibility changes to the main activity, setting one of its items to the opposite
 * visibility. Nothing happens when the fragment is detached or hosted by another activity.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.ui.BottomVisibilityListener;
import com.zalnenia.ui.activities.MainActivity;

final class FragmentVisibilityListener implements BottomVisibilityListener {
   final ChatsFragment fragment;

   FragmentVisibilityListener(ChatsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onVisibilityChanged(boolean visible) {
      if (this.fragment.getActivity() instanceof MainActivity) {
         ((MainActivity) this.fragment.getActivity()).setItemVisible(8, !visible);
      }
   }
}
