/*
 * Wraps the fragment's hideChefFeature in a Runnable so it can be posted or scheduled; it carries
 * no other state.
 */
package pl.wp.programtv.fragment.carousel;

/**
 * Runnable that, when run, calls the fragment's hideChefFeature.
 */
final class HideChefFeatureRunnable implements Runnable {
    /**
     * A posted runnable keeps the fragment reachable until it runs or is removed.
     */
    private final CarouselProgramFragment fragment;

    private HideChefFeatureRunnable(final CarouselProgramFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(final CarouselProgramFragment fragment) {
        return new HideChefFeatureRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.hideChefFeature();
    }
}
