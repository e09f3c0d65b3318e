package com.zalnenia.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Category;
import com.zalnenia.data.CategoryMember;
import com.zalnenia.data.CategoryOrder;
import com.zalnenia.data.ConversationRequests;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moves the contacts given in "user_uri_list" into the category picked from the list; the
 * category they are all in already is marked. The header cancel returns RESULT_CANCELED.
 */
public class SelectCategoryActivity extends BaseActivity {
    static BbmdsModel dataModel;
    ArrayList<String> contactUris;
    private SelectCategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataModel = Alaska.getBbmdsModel();
        contactUris = getIntent().getStringArrayListExtra("user_uri_list");
        setContentView(R.layout.activity_select_category);
        findViewById(R.id.select_category_cancel).setOnClickListener(new SelectCategoryCancelListener(this));
        ListView list = (ListView) findViewById(R.id.select_category_list);
        adapter = new SelectCategoryAdapter(this, dataModel.getUpdates(CategoryOrder.DEFAULT_ON_TOP));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                moveTo((Category) parent.getItemAtPosition(position));
            }
        });
    }

    @Override
    protected void onDestroy() {
        adapter.dispose();
        super.onDestroy();
    }

    /** Takes the contacts out of the categories they are in and puts them in this one. */
    void moveTo(Category category) {
        move(contactUris, category.id);
        setResult(RESULT_OK);
        finish();
    }

    /** Takes the contacts out of the categories they are in and puts them in the one with this id. */
    static void move(List<String> contactUris, long categoryId) {
        BbmdsModel model = Alaska.getBbmdsModel();
        List<JSONObject> removed = new ArrayList<>();
        List<JSONObject> added = new ArrayList<>();
        try {
            for (Category other : model.getCategories().get()) {
                for (CategoryMember member : model.getCategoryMembers(String.valueOf(other.id)).get()) {
                    if (contactUris.contains(member.uri) && other.id != categoryId) {
                        removed.add(new JSONObject().put("categoryId", other.id).put("uri", member.uri));
                    }
                }
            }
            for (String uri : contactUris) {
                added.add(new JSONObject().put("categoryId", categoryId).put("uri", uri));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (!removed.isEmpty()) {
            model.dispatch(ConversationRequests.listRemove(removed, "categoryMember"));
        }
        model.dispatch(ConversationRequests.listAdd(added, "categoryMember"));
    }

    /** Whether a category has this name already, ignoring case. */
    static boolean categoryNameExists(String name) {
        for (Category category : Alaska.getBbmdsModel().getCategories().get()) {
            if (category.name.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** Whether every one of the contacts is among the members. */
    static boolean isCurrentCategory(List<String> memberUris, List<String> contactUris) {
        return !contactUris.isEmpty() && memberUris.containsAll(contactUris);
    }
}
