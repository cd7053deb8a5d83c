/*
 * Adapts a ProgramChangeHandler to Realm's raw change-listener interface: each notification is
 * cast to RealmModel and forwarded to the handler's onProgramChanged.
 */
package pl.wp.programtv.fragment.carousel;

final class ProgramChangeListener implements io.realm.RealmChangeListener {

    private final ProgramChangeHandler handler;

    private ProgramChangeListener(ProgramChangeHandler handler) {
        this.handler = handler;
    }

    public static io.realm.RealmChangeListener create(ProgramChangeHandler handler) {
        return new ProgramChangeListener(handler);
    }

    /**
     * The cast throws ClassCastException if Realm reports an element that is not a RealmModel.
     */
    @Override
    public void onChange(Object element) {
        handler.onProgramChanged((io.realm.RealmModel) element);
    }
}
