/*
 * Handles the confirm button of a RenameCategoryDialog. It reads the typed name and validates it,
 * then either shows an error in the dialog or dispatches a category list change and closes the
 * dialog. The category passed in supplies the id sent with the new name.
 */
package com.zalnenia.ui.activities;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.Category;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.ui.dialog.RenameCategoryDialog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class CreateCategoryClickListener implements View.OnClickListener {

    final RenameCategoryDialog dialog;
    final Context context;
    final Category category;

    CreateCategoryClickListener(
            final RenameCategoryDialog dialog,
            final Context context,
            final Category category) {
        this.dialog = dialog;
        this.context = context;
        this.category = category;
    }

    @Override
    public final void onClick(final View view) {
        Logger.info("renameCategoryDialog RightButton Clicked",
                       SelectCategoryActivity.class);

        String userProvidedName = dialog.getInputText();
        // Trimming first means a name made only of spaces counts as empty and is ignored, and "
        // Work " is checked and sent as "Work".
        userProvidedName = userProvidedName.trim();

        if (TextUtils.isEmpty(userProvidedName)) {
            // Empty category names are not allowed... Do nothing!
            return;
        }
        // On a duplicate name the dialog stays open and shows the error, so the user can edit the
        // text.
        if (SelectCategoryActivity.categoryNameExists(userProvidedName)) {
            // A category with this name already exists.
            String errorMessage = context.getResources().getString(
                                        R.string.contact_add_category_already_exists);
            dialog.showError(errorMessage);
        } else {
                    final JSONObject json = new JSONObject();
                    final List<JSONObject> packets = new LinkedList<JSONObject>();
                    try {
                        // The packet pairs the trimmed name with this category's id and is wrapped
                        // as a list change of type "category" before dispatch.
                        packets.add(json.put("name", userProvidedName)
                                        .put("id", category.id));
                        Alaska.getBbmdsModel().dispatch(
                                ConversationRequests.createListChange(packets, "category"));
                    } catch (final JSONException e) {
                        // A JSON failure is only logged; the dialog still closes below, so nothing
                        // is sent and no error is shown.
                        Logger.error(e);
                    }
            dialog.dismiss();
        }
    }
}
