/*
 * Reads the phone's contact data rows for phone numbers and email addresses, turning each row into
 * a JSON object with id, name and either phone or email. A contact with two numbers and one
 * address yields three objects that share its display name.
 */
package com.zalnenia.pyk;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** The phone's address book: one entry {id, name, phone, email} per phone number or address. */
public final class PhoneContacts {
    private final Context context;

    public PhoneContacts(Context context) {
        this.context = context;
    }

    public List<JSONObject> read() {
        List<JSONObject> entries = new ArrayList<>();
        // The selection admits only the two MIME types passed as arguments. The projection order
        // fixes the indexes read below: 0 the row id, 1 the display name, 2 the MIME type, 3 the
        // number or address.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {ContactsContract.Data._ID, ContactsContract.Data.DISPLAY_NAME,
                        ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1},
                ContactsContract.Data.MIMETYPE + " IN (?, ?)",
                new String[] {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}, null);
        // The query can return null, and an empty list is returned then.
        if (cursor == null) {
            return entries;
        }
        try {
            while (cursor.moveToNext()) {
                // Any row whose MIME type is not the phone type is stored under "email", which
                // holds because the selection admits only those two types.
                boolean phone = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(2));
                entries.add(new JSONObject().put("id", cursor.getString(0)).put("name", cursor.getString(1))
                        .put(phone ? "phone" : "email", cursor.getString(3)));
            }
        } catch (JSONException e) {
            // A JSONException from put is rethrown unchecked, and the finally block still closes
            // the cursor.
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return entries;
    }
}
