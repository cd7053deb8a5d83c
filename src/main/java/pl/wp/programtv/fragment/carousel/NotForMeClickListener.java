package pl.wp.programtv.fragment.carousel;

import android.view.View;

/**
 * Click listener that hands the clicked view to onSetReminderClick.
 */
final class NotForMeClickListener implements View.OnClickListener {
    private final CarouselProgramFragment fragment;

    private NotForMeClickListener(final CarouselProgramFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final CarouselProgramFragment fragment) {
        return new NotForMeClickListener(fragment);
    }

    @Override
    public void onClick(final View arg) {
        fragment.onSetReminderClick(arg);
    }
}
