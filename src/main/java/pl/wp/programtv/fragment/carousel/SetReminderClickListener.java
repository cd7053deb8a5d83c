/*
 * Holds only the fragment and passes each clicked view unchanged to onSetReminderClick; instances
 * come from create, since the constructor is private.
 */
package pl.wp.programtv.fragment.carousel;

import android.view.View;

/**
 * Click listener that hands the clicked view to onSetReminderClick.
 */
final class SetReminderClickListener implements View.OnClickListener {
    /**
     * Any view holding this listener keeps the fragment reachable.
     */
    private final CarouselProgramFragment fragment;

    private SetReminderClickListener(final CarouselProgramFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final CarouselProgramFragment fragment) {
        return new SetReminderClickListener(fragment);
    }

    @Override
    public void onClick(final View arg) {
        fragment.onSetReminderClick(arg);
    }
}
