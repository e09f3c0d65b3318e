/*
 * Shrinks the system message list to one avatar's height when its group collapses, as
 * checkLayoutType does for a collapsed list. When the collapsed group reports no children, it asks
 * the fragment to show, in a dialog, the group's child at position zero.
 */
package com.zalnenia.ui.chatlist;

import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.zalnenia.R;
import com.zalnenia.data.SystemMessage;

final class SystemMessageCollapseListener implements ExpandableListView.OnGroupCollapseListener {
   final ChatsFragment fragment;

   SystemMessageCollapseListener(ChatsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onGroupCollapse(int groupPosition) {
      ViewGroup.LayoutParams layout = fragment.systemMessageList.getLayoutParams();
      layout.height = fragment.getResources().getDimensionPixelSize(R.dimen.avatar_size);
      fragment.systemMessageList.setLayoutParams(layout);
      if(this.fragment.systemMessageAdapter.getChildrenCount(groupPosition) == 0) {
         SystemMessage message = (SystemMessage)this.fragment.systemMessageAdapter.getChild(groupPosition, 0);
         this.fragment.showSystemMessage(message);
      }
   }
}
