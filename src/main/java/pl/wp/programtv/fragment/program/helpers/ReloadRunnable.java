package pl.wp.programtv.fragment.program.helpers;

/**
 * Despite its name, running this only shows the owner's series panel.
 */
final class ReloadRunnable implements Runnable {
    private final FavouriteAndLikeCell owner;

    private ReloadRunnable(FavouriteAndLikeCell owner) {
        this.owner = owner;
    }

    public static Runnable create(FavouriteAndLikeCell owner) {
        return new ReloadRunnable(owner);
    }

    @Override
    public void run() {
        owner.showSeriesPanel();
    }
}
