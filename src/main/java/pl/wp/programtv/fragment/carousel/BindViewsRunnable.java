package pl.wp.programtv.fragment.carousel;

/**
 * Runnable that, when run, calls the fragment's hideChefFeature.
 */
final class BindViewsRunnable implements Runnable {
    private final CarouselProgramFragment fragment;

    private BindViewsRunnable(final CarouselProgramFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(final CarouselProgramFragment fragment) {
        return new BindViewsRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.hideChefFeature();
    }
}
