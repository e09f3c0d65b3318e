/*
 * Lists categories for SelectCategoryActivity, each row showing the category name with its member
 * count and marking the category that is current for the activity's contacts. Rows are keyed by
 * the category id as a string. On every bind, bindView reads the members from the static dataModel
 * and compares their uris with activity.contactUris through
 * SelectCategoryActivity.isCurrentCategory.
 */
package com.zalnenia.ui.activities;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.data.Category;
import com.zalnenia.data.CategoryMember;
import com.zalnenia.observable.DataSource;
import com.zalnenia.ui.ListAdapterBase;

import java.util.ArrayList;
import java.util.List;

final class SelectCategoryAdapter extends ListAdapterBase {

    final SelectCategoryActivity activity;

    SelectCategoryAdapter(final SelectCategoryActivity activity, final DataSource<?> dataSource) {
        super(dataSource);
        this.activity = activity;
    }

    @Override
    protected final View newView(final int position, final View convertView,
            final ViewGroup parent) {

        final View view = LayoutInflater.from(this.activity).inflate(R.layout.list_item_select_category,
                parent, false);

        final CategoryViewHolder holder = new CategoryViewHolder(this);
        holder.nameView = (TextView) view.findViewById(R.id.category_name);
        holder.currentView = (TextView) view.findViewById(R.id.current_category);

        view.setTag(holder);
        return view;
    }

    @Override
    protected final Object getKey(final Object object) {
        final Category category = (Category) object;
        // String.valueOf gives the same string form of the id that bindView uses to query members.
        return String.valueOf(category.id);
        }

    @Override
    protected final void bindView(final View view, final Object object) {
        final Category category = (Category) object;
        final CategoryViewHolder holder = (CategoryViewHolder) view.getTag();

        // Members are read with get() at bind time, so the count shows whatever the source holds
        // when the row is drawn.
        final DataSource<?> source = SelectCategoryActivity.dataModel.getCategoryMembers(
                                         String.valueOf(category.id));

        // The cast is unchecked because the source is typed DataSource<?>; it holds only if
        // getCategoryMembers yields CategoryMember items.
        @SuppressWarnings("unchecked")
        final List<CategoryMember> members = (List<CategoryMember>) source.get();

        // Example: a category named Family with 3 members fills the select_category_with_count
        // string with Family and 3.
        holder.nameView.setText(activity.getString(R.string.select_category_with_count,
                                        category.name, members.size()));
        boolean currentCat = false;
        // Without contactUris no category is marked current; otherwise the member uris are
        // gathered into a list for the comparison.
        if (activity.contactUris != null) {
            final List<String> mbs = new ArrayList<String>();
            for (final CategoryMember member : members) {
                mbs.add(member.uri);
            }
            currentCat = SelectCategoryActivity.isCurrentCategory(mbs, activity.contactUris);
        }

        if (currentCat) {
            holder.nameView.setTypeface(null, Typeface.BOLD);
            holder.currentView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setTypeface(null, Typeface.NORMAL);
            // INVISIBLE rather than GONE keeps the marker's space, so current and other rows share
            // the same layout.
            holder.currentView.setVisibility(View.INVISIBLE);
        }
    }
}
