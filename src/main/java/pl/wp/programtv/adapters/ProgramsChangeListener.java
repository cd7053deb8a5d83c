package pl.wp.programtv.adapters;

/**
 * Realm change callback; every notification is forwarded to the adapter as a program result set.
 */
final class ProgramsChangeListener implements io.realm.v {
    private final ProgramGridAdapter adapter;

    private ProgramsChangeListener(ProgramGridAdapter a){
        adapter = a;
    }

    public static io.realm.v create(ProgramGridAdapter a) {
        return new ProgramsChangeListener(a);
    }

    @Override
    public void a(Object results) {
        adapter.onProgramsChanged((io.realm.ae) results);
    }
}
