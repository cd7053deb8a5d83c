/*
 * Click listener that forwards each click to CarouselProgramFragment.onNotForMeClick, passing the
 * title and id fixed at creation together with the clicked view.
 */
package pl.wp.programtv.fragment.carousel;

import android.view.View;

final class NotForMeClickListener implements View.OnClickListener {
    private final CarouselProgramFragment fragment;
    private final String title;
    private final int id;

    private NotForMeClickListener(final CarouselProgramFragment fragment, final String title,
                            final int id) {
        this.fragment = fragment;
        this.title = title;
        this.id = id;
    }

    /**
     * Other classes can only build one through this factory, because the constructor is private,
     * and title and id stay fixed afterwards.
     */
    public static View.OnClickListener create(final CarouselProgramFragment fragment,
                                              final String title, final int id) {
        return new NotForMeClickListener(fragment, title, id);
    }

    @Override
    public void onClick(final View arg) {
        fragment.onNotForMeClick(title, id, arg);
    }
}
