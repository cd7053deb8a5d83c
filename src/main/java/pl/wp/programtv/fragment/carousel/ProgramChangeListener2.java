package pl.wp.programtv.fragment.carousel;

import io.realm.RealmChangeListener;
import io.realm.RealmModel;

/**
 * Forwards Realm change notifications to the fragment's onProgramChanged, casting the argument to
 * RealmModel; any other argument type throws ClassCastException.
 */
final class ProgramChangeListener2 implements RealmChangeListener {
    private final CarouselProgramFragment fragment;

    private ProgramChangeListener2(final CarouselProgramFragment fragment) {
        this.fragment = fragment;
    }

    public static RealmChangeListener create(final CarouselProgramFragment fragment) {
        return new ProgramChangeListener2(fragment);
    }

    @Override
    public void onChange(final Object arg) {
        fragment.onProgramChanged((RealmModel) arg);
    }
}
