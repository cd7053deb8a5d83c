/*
 * Filter tile for a single category, with the category's colour as its border and its name as a
 * centred label. Tapping it stores the time of use on the category in an async Realm transaction
 * and passes a callback built from this item. getType maps the movie and series categories to
 * their own type codes by comparing the trimmed name with string resources.
 */
package pl.wp.programtv.componets.filter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.realm.Realm;

import pl.wp.programtv.activity.filter.ActivityCategoriesFilter;
import pl.wp.programtv.data.model.Category;
import pl.wp.programtv.old.R;

public class CategoryFilterItem extends FilterItemView {

    private Category category;

    public CategoryFilterItem(Context context, Category category) {
        super(context, category.getColor(), category.getName());
        this.category = category;
    }

    @Override
    protected void initContent() {
        // Runs from the FilterItemView constructor, before category is assigned, so the label uses
        // only the inherited name and borderColor.
        addCategoryLabel();
    }

    private void addCategoryLabel() {
        TextView textView = new TextView(context);
        textView.setTextSize(getResources().getInteger(R.integer.HOME_FILTER_ITEM_TEXT_SIZE));
        textView.setTextColor(borderColor);
        textView.setText(name);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which turns the centre-in-parent rule on.
        params.addRule(CENTER_IN_PARENT, -1);
        addView(textView, params);
    }

    public Category getCategory() {
        return category;
    }

    @Override
    public int getType() {
        // Matching trims only the category name, so a name with surrounding spaces still maps to 4
        // (movie) or 5 (series); any other name gives 0.
        if (getResources().getString(R.string.STR_MOVIE).equals(category.getName().trim())) {
            return 4;
        }
        if (getResources().getString(R.string.STR_SERIES).equals(category.getName().trim())) {
            return 5;
        }

        return 0;

    }

    @Override
    public void onClick(View v) {
        // Stores the time of use, then opens the category's filter screen
        Realm.getDefaultInstance().executeTransactionAsync(SetLastUseTransaction.create(category.getName()),
                OpenCategoryFilterCallback.create(this));
    }

    void openCategoryFilter() {
        // Opens the category filter screen with the category's name and colour.
        ActivityCategoriesFilter.start(context, category.getName(), category.getColor());
    }
}
