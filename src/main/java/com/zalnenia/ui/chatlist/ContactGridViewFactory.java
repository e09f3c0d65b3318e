/*
 * Creates the view for each cell of the contact grid, inflated from the grid item layout and
 * showing the default avatar until real contact data is bound.
 */
package com.zalnenia.ui.chatlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnenia.R;
import com.zalnenia.ui.ViewFactory;

final class ContactGridViewFactory
  implements ViewFactory
{
  final ContactsFragment fragment;

  ContactGridViewFactory(ContactsFragment contactsFragment)
  {
    this.fragment = contactsFragment;
  }

  @Override
  public final View createView(ViewGroup parent)
  {
    // attachToRoot is false because the grid attaches the returned view itself; inflating with
    // true would add it to the parent twice.
    View view = LayoutInflater.from(this.fragment.context).inflate(R.layout.list_item_contact_grid, parent, false);
    ((ImageView)view.findViewById(R.id.contact_avatar)).setImageResource(R.drawable.default_avatar);
    return view;
  }
}
