/*
 * Raw-typed Realm change listener that casts each changed object to RealmResults and hands it to
 * CarouselProgramFragment.onRemindersChanged.
 */
package pl.wp.programtv.fragment.carousel;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

final class RemindersChangeListener implements RealmChangeListener {
    private final CarouselProgramFragment fragment;

    private RemindersChangeListener(final CarouselProgramFragment fragment) {
        this.fragment = fragment;
    }

    public static RealmChangeListener create(final CarouselProgramFragment fragment) {
        return new RemindersChangeListener(fragment);
    }

    @Override
    public void onChange(final Object arg) {
        fragment.onRemindersChanged((RealmResults) arg);
    }
}
