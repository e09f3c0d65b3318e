/*
 * Clears the contacts fragment's multi-select selection whenever the dialog it listens to is
 * dismissed, whatever caused the dismissal.
 */
package com.zalnenia.ui.chatlist;

import android.content.DialogInterface;

final class DialogDismissListener2 implements DialogInterface.OnDismissListener
{
    final ContactsFragment fragment;

    DialogDismissListener2(ContactsFragment contactsFragment)
    {
        this.fragment = contactsFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface)
    {
        this.fragment.multiSelect.clearSelection();
    }
}
