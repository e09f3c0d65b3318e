/*
 * Base grid adapter for sectioned contact lists. Each item is a ContactListItem, either a USER
 * backed by Contact2 or a local IcebergContact entry. Binding is routed to the abstract
 * bindContact or bindLocalContact. Headers show the category name and an entry count, and
 * isEnabled disables some rows while multi-select is active.
 */
package com.zalnenia.ui.chatlist;

import android.content.Context;
import android.view.View;

import com.zalnenia.R;
import com.zalnenia.data.Category;
import com.zalnenia.data.Contact2;
import com.zalnenia.iceberg.ContactListItem;
import com.zalnenia.iceberg.ContactListItemType;
import com.zalnenia.iceberg.IcebergContact;
import com.zalnenia.observable.DataSource;
import com.zalnenia.ui.ChatsAdapter;
import com.zalnenia.ui.ListHeaderView;
import com.zalnenia.util.TaskExecutor;

abstract class ContactSectionAdapter extends ChatsAdapter
{
  final ContactsFragment fragment;

  public ContactSectionAdapter(ContactsFragment contactsFragment, Context context, DataSource dataSource, TaskExecutor taskExecutor)
  {
    super(context, dataSource, taskExecutor);
    this.fragment = contactsFragment;
  }

  @Override
  protected final View createHeaderView()
  {
    return new ListHeaderView(this.fragment.context);
  }

  protected abstract void bindContact(View view, Contact2 contact);

  protected abstract void bindLocalContact(View view, IcebergContact localContact);

  @Override
  protected final Object getItemKey(Object item) {
    ContactListItem listItem = (ContactListItem)item;
    // Users are keyed by their contact uri; every other item type is keyed by its local entry id.
    return listItem.type == ContactListItemType.USER ? listItem.contact.uri : listItem.entry.id;
  }

  @Override
  protected final void bindHeaderView(View view, Object section) {
    Long sectionId = (Long)section;
    ListHeaderView header = (ListHeaderView)view;
    Category category = this.fragment.model.getCategory(sectionId.toString());
    // The default category id comes from the "defaultCategory" global's JSON "value", falling back
    // to 0 when it is absent.
    long defaultCategoryId = this.fragment.model.getGlobal("defaultCategory").json.optLong("value", 0L);
    String label;
    // -777 is the section of contacts to invite
    if (sectionId.longValue() == -777L)
      label = this.fragment.context.getString(R.string.tapToInvite);
    else {
        // Only a default category still named "Contacts" gets the localized label; a renamed
        // default category shows its own name.
        if ((category.id == defaultCategoryId) && (category.name.equals("Contacts")))
            label = this.fragment.context.getResources().getString(R.string.contacts);
        else
            label = category.name;
    }
    header.setLeftLabel(label);
    // Example: a default category with 5 entries shows 4, while any other category with 5 entries
    // shows 5.
    int count = getSectionCount(sectionId);
    // The default category counts one entry less
    header.setRightLabel(Integer.toString(category.id == defaultCategoryId ? count - 1 : count));
  }

  @Override
  protected final void bindItemView(View view, Object item)
  {
    ContactListItem listItem = (ContactListItem)item;
    if (listItem.type == ContactListItemType.USER)
    {
      bindContact(view, listItem.contact);
      return;
    }
    bindLocalContact(view, listItem.entry);
  }

  @Override
  public boolean areAllItemsEnabled()
  {
    // False because isEnabled below can disable individual rows.
    return false;
  }

  @Override
  public boolean isEnabled(int position)
  {
    // In multi-select, local contacts and the placeholder "find more" user cannot be picked;
    // outside it every row is enabled.
    if (this.fragment.multiSelect.active)
    {
      ContactListItem listItem = (ContactListItem)getItem(position);
      if (listItem.type == ContactListItemType.LOCAL_CONTACT)
        return false;
      if ((listItem.type == ContactListItemType.USER) && (listItem.contact.uri == "contacts_fragment_find_more_fake_user_uri"))
        return false;
    }
    return true;
  }
}
