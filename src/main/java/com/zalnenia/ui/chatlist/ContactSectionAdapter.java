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

  public ContactSectionAdapter(ContactsFragment paramContactsFragment, Context paramContext, DataSource paramDataSource, TaskExecutor paramOptions)
  {
    super(paramContext, paramDataSource, paramOptions);
    this.fragment = paramContactsFragment;
  }

  @Override
  protected final View createHeaderView()
  {
    return new ListHeaderView(this.fragment.context);
  }

  protected abstract void bindContact(View paramView, Contact2 paramContact2);

  protected abstract void bindLocalContact(View paramView, IcebergContact paramLocalContact);

  @Override
  protected final Object getItemKey(Object paramObject) {
    ContactListItem localEntry = (ContactListItem)paramObject;
    // User entries are keyed by uri and local contacts by their section id.
    return localEntry.type == ContactListItemType.USER ? localEntry.contact.uri : localEntry.entry.id;
  }

  @Override
  protected final void bindHeaderView(View paramView, Object paramObject) {
    Long localLong = (Long)paramObject;
    ListHeaderView localListHeaderView = (ListHeaderView)paramView;
    Category localCategory = this.fragment.model.getCategory(localLong.toString());
    // The default category id is read from the global value, and is 0 when that value is missing.
    long l1 = this.fragment.model.getGlobal("defaultCategory").json.optLong("value", 0L);
    String str;
    // -777 is the section of contacts to invite
    if (localLong.longValue() == -777L)
      str = this.fragment.context.getString(R.string.tapToInvite);
    else {
        // Only the default category still named "Contacts" gets the localized label. A renamed
        // default shows its own name.
        if ((localCategory.id == l1) && (localCategory.name.equals("Contacts")))
            str = this.fragment.context.getResources().getString(R.string.contacts);
        else
            str = localCategory.name;
    }
    localListHeaderView.setLeftLabel(str);
    int i = getSectionCount(localLong);
    // The default category counts one entry less
    localListHeaderView.setRightLabel(Integer.toString(localCategory.id == l1 ? i - 1 : i));
  }

  @Override
  protected final void bindItemView(View paramView, Object paramObject)
  {
    ContactListItem localEntry = (ContactListItem)paramObject;
    if (localEntry.type == ContactListItemType.USER)
    {
      bindContact(paramView, localEntry.contact);
      return;
    }
    bindLocalContact(paramView, localEntry.entry);
  }

  @Override
  public boolean areAllItemsEnabled()
  {
    // Returns false because isEnabled can disable rows in selection mode.
    return false;
  }

  @Override
  public boolean isEnabled(int paramInt)
  {
    // In selection mode, local contacts and the find-more tile cannot be picked.
    if (this.fragment.multiSelect.active)
    {
      ContactListItem localEntry = (ContactListItem)getItem(paramInt);
      if (localEntry.type == ContactListItemType.LOCAL_CONTACT)
        return false;
      if ((localEntry.type == ContactListItemType.USER) && (localEntry.contact.uri == "contacts_fragment_find_more_fake_user_uri"))
        return false;
    }
    return true;
  }
}
