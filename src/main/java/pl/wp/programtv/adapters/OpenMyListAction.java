package pl.wp.programtv.adapters;

import pl.wp.programtv.data.items.DrawableItem;

/**
 * Implementation of the {@link pl.wp.programtv.data.items.DrawableItem.ClickCallback} which
 * opens the 'moja lista' screen through the {@link #searchAdapter}.
 * Used internally by the {@link SearchAdapter}.
 */
final class OpenMyListAction implements DrawableItem.ClickCallback {

    private final SearchAdapter searchAdapter;

    private OpenMyListAction(SearchAdapter searchAdapter) {
        this.searchAdapter = searchAdapter;
    }

    public static DrawableItem.ClickCallback create(SearchAdapter searchAdapter) {
        return new OpenMyListAction(searchAdapter);
    }

    @Override
    public void onAction() {
        searchAdapter.openMyList();
    }
}
