/*
 * On a click, dispatches one list-remove request on the "category" list that names this category
 * only by its id, then closes the activity's slide menu.
 */
package com.zalnenia.ui.activities;

import android.view.View;

import com.zalnenia.Alaska;
import com.zalnenia.data.Category;
import com.zalnenia.data.ConversationRequests;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/** The delete item of a category's menu: removes the (empty) category and closes the menu. */
public final class DeleteCategoryListener implements View.OnClickListener {
    final MainActivity activity;
    final Category category;

    public DeleteCategoryListener(MainActivity activity, Category category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void onClick(View view) {
        try {
            Alaska.getBbmdsModel().dispatch(ConversationRequests.listRemove(
                    Collections.singletonList(new JSONObject().put("id", category.id)), "category"));
        } catch (JSONException e) {
            // A failure to build the request is rethrown unchecked, so the menu does not close
            // when nothing was dispatched.
            throw new IllegalStateException(e);
        }
        activity.closeSlideMenu();
    }
}
