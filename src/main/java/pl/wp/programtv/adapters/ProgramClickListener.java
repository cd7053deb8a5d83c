package pl.wp.programtv.adapters;

import android.view.View;

/**
 * Passes the program id fixed at creation, with the clicked view, to the adapter.
 */
final class ProgramClickListener implements View.OnClickListener {
    private final ProgramGridAdapter adapter;
    private final int programId;

    private ProgramClickListener(ProgramGridAdapter a,
                                 int programId) {
        adapter = a;
        this.programId = programId;
    }

    public static View.OnClickListener create(ProgramGridAdapter a, int programId) {
        return new ProgramClickListener(a, programId);
    }

    @Override
    public void onClick(View v) {
        adapter.onProgramClicked(programId, v);
    }
}
