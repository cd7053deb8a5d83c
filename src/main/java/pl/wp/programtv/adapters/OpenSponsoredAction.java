package pl.wp.programtv.adapters;

import pl.wp.programtv.data.items.DrawableItem;

/**
 * Implementation of the {@link pl.wp.programtv.data.items.DrawableItem.ClickCallback} which
 * opens the 'sponsored' screen through the {@link #searchAdapter}.
 * Used internally by the {@link SearchAdapter}.
 */
final class OpenSponsoredAction implements DrawableItem.ClickCallback {

    private final SearchAdapter searchAdapter;

    private OpenSponsoredAction(SearchAdapter searchAdapter) {
        this.searchAdapter = searchAdapter;
    }

    public static DrawableItem.ClickCallback create(SearchAdapter searchAdapter) {
        return new OpenSponsoredAction(searchAdapter);
    }

    @Override
    public void onAction() {
        searchAdapter.openSponsoredList();
    }
}
