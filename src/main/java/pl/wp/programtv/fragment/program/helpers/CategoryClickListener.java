/*
 * Click listener that holds one chip builder and one category and forwards every click, with the
 * clicked view, to onCategoryClicked. Instances come only from create, because the constructor is
 * private.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.view.View;

import pl.wp.programtv.data.model.Category;

final class CategoryClickListener implements View.OnClickListener {
    private final CategoryChipsBuilder owner;
    private final Category category;

    private CategoryClickListener(CategoryChipsBuilder owner, Category category) {
        this.owner = owner;
        this.category = category;
    }

    public static View.OnClickListener create(CategoryChipsBuilder owner, Category category) {
        return new CategoryClickListener(owner, category);
    }

    @Override
    public void onClick(View v) {
        owner.onCategoryClicked(category, v);
    }
}
