/*
 * Holds only the fragment and passes each clicked view to it unchanged; instances come from
 * create, because the constructor is private.
 */
package pl.wp.programtv.fragment.carousel;

import android.view.View;

/**
 * Click listener that hands the clicked view to onCancelReminderClick.
 */
final class CancelReminderClickListener implements View.OnClickListener {
    /**
     * Any view holding this listener keeps the fragment reachable for as long as it holds it.
     */
    private final CarouselProgramFragment fragment;

    private CancelReminderClickListener(final CarouselProgramFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final CarouselProgramFragment fragment) {
        return new CancelReminderClickListener(fragment);
    }

    @Override
    public void onClick(final View arg) {
        fragment.onCancelReminderClick(arg);
    }
}
