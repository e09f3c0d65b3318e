/*
 * Offers to use an image as the app picture, as a contact's photo, or as wallpaper. When the
 * intent carries a MIME type and data URI, onCreate points imagePath at a JPEG named by the local
 * PIN and starts a crop with request code 1. If the crop launches, it returns before building any
 * UI. Otherwise imagePath comes from an extra and the three options are listed. onActivityResult
 * handles two codes. Code 1 writes the cropped bitmap to imagePath and dispatches it as the
 * avatar. Code 2 scales the image to icon size and writes it into the picked contact's photo row
 * through a batch. Both paths finish the activity.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.ui.ImageCropLauncher;
import com.zalnenia.util.StorageUtils;
import com.zalnenia.util.image.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SetAsActivity extends BaseActivity {
   private final BbmdsModel dataService;
   private ListView optionsList;
   SetAsAdapter adapter;
   /**
    * Filled in onCreate with three items coded 1 to 3, and read by the adapter.
    */
   final List<SetAsItem> options;
   private final AdapterView.OnItemClickListener itemClickListener;
   String imagePath;
   public SetAsActivity() {
      this.dataService = Alaska.getBbmdsModel();
      this.options = new ArrayList();
      this.itemClickListener = new SetAsItemClickListener(this);
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_set_as);
      Intent i = this.getIntent();
      if(i != null && i.getStringExtra("mimeType") != null && i.getData() != null) {
         // The file sits in the app storage directory as "<local pin>.jpg", so each new crop
         // overwrites the previous one.
         this.imagePath = StorageUtils.getStorageDir(this) + File.separator + this.dataService.getLocalPin() + ".jpg";

         try {
            // When the crop starts, onCreate returns with no list or action bar set up, and the
            // result comes back to onActivityResult. If it does not start, or throws, the options
            // list is still built.
            if(ImageCropLauncher.launchCrop(this, 1, i.getData(), true)) {
               return;
            }
         } catch (IOException exception) {
            Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.avatar_file_not_support), Toast.LENGTH_SHORT).show();
            Logger.error(exception);
         }
      } else {
         // Taken from the extra and may be null if the caller did not supply it.
         this.imagePath = this.getIntent().getStringExtra("extra_image_path");
      }

      ActionBar actionBar = this.getActionBar();
      actionBar.setCustomView(R.layout.view_actionbar_single_button);
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
      ((TextView)actionBar.getCustomView().findViewById(R.id.header_action_bar_title)).setText(this.getResources().getString(R.string.setas_activity_title));
      ((Button)actionBar.getCustomView().findViewById(R.id.header_action_bar_negative_button)).setText(this.getResources().getString(R.string.cancel_narrowbutton));
      ((Button)actionBar.getCustomView().findViewById(R.id.header_action_bar_negative_button)).setOnClickListener(new SetAsCancelClickListener(this));
      this.options.add(new SetAsItem(this, 1, R.drawable.ic_set_as_bbm_picture, R.string.setas_activity_item_bbm_picture));
      this.options.add(new SetAsItem(this, 2, R.drawable.ic_set_as_contact_picture, R.string.setas_activity_item_contact_picture));
      this.options.add(new SetAsItem(this, 3, R.drawable.ic_set_as_wallpaper, R.string.setas_activity_item_wallpaper));
      this.adapter = new SetAsAdapter(this, this);
      this.optionsList = (ListView)this.findViewById(R.id.activity_set_as_list);
      this.optionsList.addFooterView(new View(this));
      this.optionsList.setAdapter(this.adapter);
      this.optionsList.setOnItemClickListener(this.itemClickListener);
   }

   protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
      super.onActivityResult(requestCode, resultCode, intent);
      // Any result other than RESULT_OK leaves the activity open.
      if(resultCode == RESULT_OK) {
         // Code 1 is the crop result, with the cropped bitmap in the "data" extra. The activity
         // finishes whether or not the extras exist or the compression and dispatch succeed.
         if(requestCode == 1) {
            Bundle extras = intent.getExtras();
            if(extras != null) {
               Bitmap bitmap = (Bitmap)extras.getParcelable("data");

               try {
                  ImageUtils.compressToFile(bitmap, this.imagePath, false);
                  this.dataService.dispatch(ConversationRequests.setAvatar(this.imagePath, "image/jpeg"));
               } catch (Exception exception) {
                  Logger.error(exception);
               }
            }

            this.finish();
         } else if(requestCode == 2) {
            Uri destinationUri = intent.getData();
            Bitmap sourceBitmap = BitmapFactory.decodeFile(this.imagePath);
            // Both sides are scaled to the platform app-icon size, so the aspect ratio is not
            // kept. Filtering is off.
            Bitmap profilePicture = Bitmap.createScaledBitmap(sourceBitmap, this.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size), this.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size), false);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Lowers the JPEG quality while the written output is at least 1 MB.
            for(int quality = 100; profilePicture.compress(Bitmap.CompressFormat.JPEG, quality, stream) && stream.size() >= 1048576; quality -= 10) {
               ;
            }

            // Three queries chain from the picked contact URI to its contact id, then to the first
            // raw contact with that id, then to that raw contact's photo data row.
            Cursor contactCursor = this.getContentResolver().query(destinationUri, (String[])null, (String)null, (String[])null, (String)null);
            contactCursor.moveToFirst();
            long contactId = contactCursor.getLong(contactCursor.getColumnIndex("_id"));
            contactCursor.close();
            Cursor rawContactsCursor = this.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, (String[])null, "contact_id=?", new String[]{String.valueOf(contactId)}, (String)null);
            rawContactsCursor.moveToFirst();
            long rawContactId = rawContactsCursor.getLong(rawContactsCursor.getColumnIndex("_id"));
            rawContactsCursor.close();
            Cursor cursor = this.getContentResolver().query(ContactsContract.Data.CONTENT_URI, (String[])null, "raw_contact_id=? AND mimetype=?", new String[]{String.valueOf(rawContactId), "vnd.android.cursor.item/photo"}, (String)null);
            int columnIndex = cursor.getColumnIndexOrThrow("_id");
            // Both values come from the _id column. superPrimary acts only as a found flag, where
            // -1 means no photo row exists.
            int superPrimary = -1;
            long photoRowId = -1L;
            if(cursor.moveToFirst()) {
               superPrimary = cursor.getInt(columnIndex);
               photoRowId = cursor.getLong(cursor.getColumnIndex("_id"));
            }

            cursor.close();
            ArrayList operationList = new ArrayList();
            // An existing photo row gets its data15 blob replaced. Without one, a new photo row is
            // inserted for the raw contact and marked super-primary.
            if(superPrimary >= 0) {
               operationList.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI).withSelection("_id=?", new String[]{String.valueOf(photoRowId)}).withValue("mimetype", "vnd.android.cursor.item/photo").withValue("data15", stream.toByteArray()).build());
            } else {
               operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue("raw_contact_id", Long.valueOf(rawContactId)).withValue("is_super_primary", Integer.valueOf(1)).withValue("data15", stream.toByteArray()).withValue("mimetype", "vnd.android.cursor.item/photo").build());
            }

            // The byte array was already copied into the operations, so closing the stream first
            // does not affect the batch. Any failure is only printed, and the activity finishes
            // regardless.
            try {
               stream.flush();
               stream.close();
               // "com.android.contacts" is the contacts provider authority, so both operations go
               // to that provider in a single batch.
               this.getContentResolver().applyBatch("com.android.contacts", operationList);
            } catch (RemoteException remoteException) {
               remoteException.printStackTrace();
            } catch (OperationApplicationException operationException) {
               operationException.printStackTrace();
            } catch (IOException ioException) {
               ioException.printStackTrace();
            }

            this.finish();
         }
      }

   }
}
