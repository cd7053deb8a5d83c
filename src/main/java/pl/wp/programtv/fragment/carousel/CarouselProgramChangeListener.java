/*
 * Bridges Realm's untyped change notification to the fragment; create is the only way to get one,
 * and it returns the raw RealmChangeListener type.
 */
package pl.wp.programtv.fragment.carousel;

import io.realm.RealmChangeListener;
import io.realm.RealmModel;

/**
 * Forwards Realm change notifications to the fragment's onProgramChanged, casting the argument to
 * RealmModel; any other argument type throws ClassCastException.
 */
final class CarouselProgramChangeListener implements RealmChangeListener {
    private final CarouselProgramFragment fragment;

    private CarouselProgramChangeListener(final CarouselProgramFragment fragment) {
        this.fragment = fragment;
    }

    public static RealmChangeListener create(final CarouselProgramFragment fragment) {
        return new CarouselProgramChangeListener(fragment);
    }

    @Override
    public void onChange(final Object arg) {
        // Realm calls this on the thread that registered the listener, and the fragment receives
        // the changed object itself.
        fragment.onProgramChanged((RealmModel) arg);
    }
}
