package com.zalnenia.ui.chatlist;

import com.zalnenia.Logger;
import com.zalnenia.ui.activities.MainActivity;

final class HeaderLongClickListener
  implements com.tonicartos.widget.stickygridheaders.j
{
  final ContactsFragment fragment;

  HeaderLongClickListener(ContactsFragment paramContactsFragment)
  {
    this.fragment = paramContactsFragment;
  }

  /**
   * Stores the pressed header and starts the monitor that builds its category menu. It always
   * returns true so the long press is consumed.
   */
  @Override
  public final boolean a(long paramLong)
  {
    com.slidingmenu.lib.a.a activity = (MainActivity)this.fragment.getActivity();
    if ((activity == null) || (!activity.E.b.a.b))
    {
      Logger.debug("onHeaderLongClick", ContactsFragment.class);
      this.fragment.selectedHeaderId = paramLong;
      this.fragment.headerMonitor.activate();
    }
    return true;
  }
}
