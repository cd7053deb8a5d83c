/*
 * Runnable form of the owner's showSeriesPanel, for places that need a Runnable; it keeps no state
 * besides the owner.
 */
package pl.wp.programtv.fragment.program.helpers;

/**
 * Shows the owner's series panel.
 */
final class ShowSeriesPanelRunnable implements Runnable {
    private final FavouriteAndLikeCell owner;

    private ShowSeriesPanelRunnable(FavouriteAndLikeCell owner) {
        this.owner = owner;
    }

    public static Runnable create(FavouriteAndLikeCell owner) {
        return new ShowSeriesPanelRunnable(owner);
    }

    @Override
    public void run() {
        owner.showSeriesPanel();
    }
}
