package com.zalnenia.ui.activities;

import com.zalnenia.data.Contact2;
import com.zalnenia.ui.dialog.DialogCallback;
import com.zalnenia.ui.dialog.ManagedDialog;

/**
 * Dialog confirmation handler that shows the captured contact in the host's details view and then
 * dismisses the dialog it was built for.
 */
final class ContactDialogCallback implements DialogCallback {
    final Contact2 contact;
    final ContactDialogHost owner;
    final ManagedDialog dialog;

    ContactDialogCallback(ContactDialogHost contactDialogHost, Contact2 contact, ManagedDialog dialog) {
        this.owner = contactDialogHost;
        this.contact = contact;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        // Details are shown before the dismiss, so the dialog is still open while the host updates
        // its view.
        this.owner.showContactDetails(this.contact, this.owner.detailsView);
        this.dialog.dismiss();
    }
}
