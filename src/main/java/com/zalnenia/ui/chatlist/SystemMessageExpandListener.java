/*
 * Resizes the system message list when a group expands, using the same rule as checkLayoutType. If
 * more rows than the configured limit follow the first, the height is capped at limit plus one
 * avatar rows so the list scrolls; otherwise it wraps its content. A group reporting no children
 * then has its child at position zero shown as a message dialog.
 */
package com.zalnenia.ui.chatlist;

import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.zalnenia.R;
import com.zalnenia.data.SystemMessage;

final class SystemMessageExpandListener implements ExpandableListView.OnGroupExpandListener {
   final ChatsFragment fragment;

   SystemMessageExpandListener(ChatsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onGroupExpand(int groupPosition) {
      ViewGroup.LayoutParams layout = fragment.systemMessageList.getLayoutParams();
      int integer = fragment.getResources().getInteger(R.integer.max_system_messages_before_scroll_enabled);
      if(this.fragment.systemMessageList.getCount() - 1 > integer) {
         layout.height = fragment.getResources().getDimensionPixelSize(R.dimen.avatar_size) * (integer + 1);
      } else {
         // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
         layout.height = -2;
      }
      fragment.systemMessageList.setLayoutParams(layout);
      if(this.fragment.systemMessageAdapter.getChildrenCount(groupPosition) == 0) {
         SystemMessage message = (SystemMessage)this.fragment.systemMessageAdapter.getChild(groupPosition, 0);
         this.fragment.showSystemMessage(message);
      }
   }
}
