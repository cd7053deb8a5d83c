package pl.wp.programtv.fragment.carousel;

/**
 * Runnable that, when run, calls the fragment's showChefFeature.
 */
final class RefreshRunnable implements Runnable {
    private final CarouselProgramFragment fragment;

    private RefreshRunnable(final CarouselProgramFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(final CarouselProgramFragment fragment) {
        return new RefreshRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.showChefFeature();
    }
}
