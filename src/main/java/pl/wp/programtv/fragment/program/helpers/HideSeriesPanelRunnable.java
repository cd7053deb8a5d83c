/*
 * Runnable form of the owner's hideSeriesPanel, for places that need a Runnable; it keeps no state
 * besides the owner.
 */
package pl.wp.programtv.fragment.program.helpers;

/**
 * Hides the owner's series panel.
 */
final class HideSeriesPanelRunnable implements Runnable {
    private final FavouriteAndLikeCell owner;

    private HideSeriesPanelRunnable(FavouriteAndLikeCell owner) {
        this.owner = owner;
    }

    public static Runnable create(FavouriteAndLikeCell owner) {
        return new HideSeriesPanelRunnable(owner);
    }

    @Override
    public void run() {
        owner.hideSeriesPanel();
    }
}
