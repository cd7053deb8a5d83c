/*
 * Wraps the fragment's showChefFeature in a Runnable so it can be posted or scheduled; it carries
 * no other state.
 */
package pl.wp.programtv.fragment.carousel;

/**
 * Runnable that, when run, calls the fragment's showChefFeature.
 */
final class ShowChefFeatureRunnable implements Runnable {
    /**
     * A posted runnable keeps the fragment reachable until it runs or is removed.
     */
    private final CarouselProgramFragment fragment;

    private ShowChefFeatureRunnable(final CarouselProgramFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(final CarouselProgramFragment fragment) {
        return new ShowChefFeatureRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.showChefFeature();
    }
}
