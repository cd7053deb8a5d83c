package pl.wp.programtv.fragment.carousel;

import android.view.View;

/**
 * Click listener that hands the clicked view to the fragment's openProgram.
 */
final class ClickListener implements View.OnClickListener {
    private final CarouselProgramFragment fragment;

    private ClickListener(final CarouselProgramFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final CarouselProgramFragment fragment) {
        return new ClickListener(fragment);
    }

    @Override
    public void onClick(final View arg) {
        fragment.openProgram(arg);
    }
}
