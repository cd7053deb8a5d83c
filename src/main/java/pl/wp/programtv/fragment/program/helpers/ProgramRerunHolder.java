/*
 * Shows how many other airings share this program's title and episode, for programs of type 2 or 3
 * only. The count is read from the default Realm each time the cell is bound. Clicking the rerun
 * view invokes the callback, and onReminderRequested opens the rerun list screen.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.content.Intent;
import android.view.View;

import io.realm.Realm;
import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.activity.program.ActivityProgramRepeat;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.fragment.audition.AuditionViews;
import pl.wp.programtv.old.R;

public class ProgramRerunHolder extends BaseProgramCell {

    public ProgramRerunHolder(AuditionViews holder) {
        super(holder);
        bindListeners();
    }

    @Override
    protected void bindProgram() {
        // Any type other than 2 or 3 hides the rerun view.
        if (program.getType() != 2 && program.getType() != 3) {
            holder.rerun.setVisibility(View.GONE);
        } else {
            int reruns = countReruns();
            if (reruns <= 0) {
                holder.rerun.setVisibility(View.GONE);
            } else {
                holder.rerun.setVisibility(View.VISIBLE);
                showRerunCount(reruns);
            }
        }
    }

    // Other airings of the same episode, excluding this one
    private int countReruns() {
        Realm realm = Realm.getDefaultInstance();
        try {
            // The query counts every program with the same title and episode, including this one,
            // so 4 matches give 3 reruns and a single match gives 0, which hides the view. The
            // finally block closes the Realm opened here.
            return (int) realm.where(Program.class).equalTo("title", program.getTitle()).equalTo("episode", program.getEpisode()).count() - 1;
        } finally {
            realm.close();
        }
    }

    private void showRerunCount(int reruns) {
        holder.repeatText.setText(String.format(context.getString(R.string.str_program_holder_first_part_rerun_count), reruns));
    }

    private void bindListeners() {
        holder.rerun.setOnClickListener(v -> onRerunClick(v));
    }

    void onRerunClick(View v) {
        callback.invoke();
    }

    /**
     * The context is cast to ActivityProgram for the slide-up animation and for turning off
     * home-up. Request code 842 matches the one used by the set-reminder screen.
     */
    private void openRerunList() {
        Intent intent = new Intent(context, ActivityProgramRepeat.class);
        intent.putExtra("programId", program.getId());
        fragment.startActivityForResult(intent, 842);
        ((ActivityProgram) context).overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_no_change);
        ((ActivityProgram) context).setHomeUpEnabled(false);
    }

    @Override
    protected void onReminderRequested() {
        openRerunList();
    }
}
