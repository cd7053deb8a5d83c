/*
 * Runnable that, wherever it is run or posted, calls CarouselProgramFragment.onRatingChanged with
 * the rating fixed when it was created.
 */
package pl.wp.programtv.fragment.carousel;

final class RatingRunnable implements Runnable {
    private final CarouselProgramFragment fragment;
    private final int rating;

    private RatingRunnable(final CarouselProgramFragment fragment, final int rating) {
        this.fragment = fragment;
        this.rating = rating;
    }

    /**
     * The rating is copied as a final int, so later changes made by the caller do not affect what
     * run passes on.
     */
    public static Runnable create(final CarouselProgramFragment fragment, final int rating) {
        return new RatingRunnable(fragment, rating);
    }

    @Override
    public void run() {
        fragment.onRatingChanged(rating);
    }
}
