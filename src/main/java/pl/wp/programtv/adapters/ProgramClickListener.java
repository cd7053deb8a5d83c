package pl.wp.programtv.adapters;

import android.view.View;

/**
 * The stored value is a program id, not an adapter position, despite the field name.
 */
final class ProgramClickListener implements View.OnClickListener {
    private final ProgramGridAdapter adapter;
    private final int position;

    private ProgramClickListener(ProgramGridAdapter a,
                                 int pp) {
        adapter = a;
        position = pp;
    }

    public static View.OnClickListener create(ProgramGridAdapter a, int pp) {
        return new ProgramClickListener(a, pp);
    }

    @Override
    public void onClick(View v) {
        adapter.onProgramClicked(position, v);
    }
}
