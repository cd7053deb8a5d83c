package pl.wp.programtv.fragment.program.helpers;

/**
 * Despite its name, running this only hides the owner's series panel.
 */
final class RefreshRunnable implements Runnable {
    private final FavouriteAndLikeCell owner;

    private RefreshRunnable(FavouriteAndLikeCell owner) {
        this.owner = owner;
    }

    public static Runnable create(FavouriteAndLikeCell owner) {
        return new RefreshRunnable(owner);
    }

    @Override
    public void run() {
        owner.hideSeriesPanel();
    }
}
