/*
 * Reacts to a long press on a sticky grid header by recording the header id as the fragment's
 * pendingId and activating its categoryMonitor. That monitor then acts on the pending id.
 */
package com.zalnenia.ui.chatlist;

import android.view.View;
import android.widget.AdapterView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.zalnenia.Logger;
import com.zalnenia.ui.activities.MainActivity;

final class HeaderLongClickListener
  implements StickyGridHeadersGridView.OnHeaderLongClickListener
{
  final ContactsFragment fragment;

  HeaderLongClickListener(ContactsFragment contactsFragment)
  {
    this.fragment = contactsFragment;
  }

  @Override
  public final boolean onHeaderLongClick(AdapterView<?> parent, View view, long headerId)
  {
    com.slidingmenu.lib.app.SlidingActivity activity = (MainActivity)this.fragment.getActivity();
    // Ignored while the sliding menu is open; a null activity still records the request.
    if ((activity == null) || (!activity.helper.slidingMenu.state.open))
    {
      Logger.debug("onHeaderLongClick", ContactsFragment.class);
      this.fragment.pendingId = headerId;
      this.fragment.categoryMonitor.activate();
    }
    // Always consumes the long press, even when it was ignored, so no normal click follows.
    return true;
  }
}
