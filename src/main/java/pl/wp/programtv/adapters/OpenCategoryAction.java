package pl.wp.programtv.adapters;

import pl.wp.programtv.data.items.DrawableItem;
import pl.wp.programtv.data.model.Category;

/**
 * Implementation of the {@link pl.wp.programtv.data.items.DrawableItem.ClickCallback} which
 * opens the screen of the {@link #category} through the {@link #searchAdapter}.
 * Used internally by the {@link SearchAdapter}.
 */
final class OpenCategoryAction implements DrawableItem.ClickCallback {

    private final SearchAdapter searchAdapter;

    private final Category category;

    private OpenCategoryAction(SearchAdapter searchAdapter, Category category) {
        this.searchAdapter = searchAdapter;
        this.category = category;
    }

    public static DrawableItem.ClickCallback create(SearchAdapter searchAdapter, Category category) {
        return new OpenCategoryAction(searchAdapter, category);
    }

    @Override
    public void onAction() {
        searchAdapter.openCategory(category);
    }
}
