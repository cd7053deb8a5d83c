/*
 * A Realm change listener that hands each changed result set to
 * ProgramGridAdapter.onProgramsChanged. onBindViewHolder registers it while sync state is 2 and a
 * cell has no program.
 */
package pl.wp.programtv.adapters;

final class ProgramsChangeListener implements io.realm.RealmChangeListener {
    private final ProgramGridAdapter adapter;

    private ProgramsChangeListener(ProgramGridAdapter a){
        adapter = a;
    }

    public static io.realm.RealmChangeListener create(ProgramGridAdapter a) {
        return new ProgramsChangeListener(a);
    }

    @Override
    public void onChange(Object results) {
        adapter.onProgramsChanged((io.realm.RealmResults) results);
    }
}
