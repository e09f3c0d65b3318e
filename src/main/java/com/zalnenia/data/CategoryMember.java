/*
 * Holds one user's membership in a category, read from JSON, with an existence state that only
 * setState changes.
 */
package com.zalnenia.data;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * Membership of one user in a category.
 */
public class CategoryMember extends StoreItem {
    public long categoryId = 0L;
    public String uri = "";
    public TriState exists = TriState.MAYBE;

    @Override
    public String getId() {
        // The id joins the category id and uri with "|", so category 7 and uri u give "7|u", and
        // one user has a separate entry for each category.
        return this.categoryId + "|" + this.uri;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.categoryId = optLong(object, "categoryId", this.categoryId);
        this.uri = object.optString("uri", this.uri);
    }

    @Override
    public TriState getState() {
        return this.exists;
    }

    @Override
    public void setState(TriState state) {
        this.exists = state;
    }
}
