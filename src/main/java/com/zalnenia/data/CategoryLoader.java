/*
 * Builds the contact category list from the model: it reads the default category's id, takes that
 * category out, sorts the rest by name ignoring case, then puts the default back at the top or
 * bottom according to the CategoryOrder given at construction.
 */
package com.zalnenia.data;

import com.zalnenia.observable.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The contact categories by name, with the default category (the global "defaultCategory" holds
 * its id) on top or at the bottom as the order asks.
 */
final class CategoryLoader extends Result<Category> {
    private static final Comparator<Category> BY_NAME = new Comparator<Category>() {
        @Override
        public int compare(Category a, Category b) {
            return a.name.compareToIgnoreCase(b.name);
        }
    };
    private final BbmdsModel model;
    private final CategoryOrder order;

    CategoryLoader(BbmdsModel model, CategoryOrder order) {
        this.model = model;
        this.order = order;
    }

    @Override
    protected List<Category> compute() {
        // optLong falls back to -1 when the global has no numeric "value", so then no category is
        // picked out unless one has id -1.
        long defaultId = this.model.getGlobal("defaultCategory").json.optLong("value", -1L);
        List<Category> categories = new ArrayList<>();
        Category defaultCategory = null;
        for (Category category : this.model.getCategories().get()) {
            if (category.id == defaultId) {
                // If several categories share the default id, the last one seen is kept and the
                // earlier ones are in neither place.
                defaultCategory = category;
            } else {
                categories.add(category);
            }
        }
        Collections.sort(categories, BY_NAME);
        if (defaultCategory != null) {
            // Index 0 puts the default first and index size() appends it: [family, Work] with
            // Default gives [Default, family, Work] on top, or [family, Work, Default] at the
            // bottom.
            categories.add(this.order == CategoryOrder.DEFAULT_ON_TOP ? 0 : categories.size(), defaultCategory);
        }
        return categories;
    }
}
