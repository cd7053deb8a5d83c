/*
 * Base for a cell that binds one program's details into an AuditionViews holder. The constructor
 * takes the program, the fragment and the fragment's activity from the holder, then calls the
 * subclass's bindProgram. scheduleRefresh runs the subclass's onReminderRequested hook behind the
 * fragment's action lock.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.content.Context;
import android.os.Handler;

import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.fragment.audition.AuditionFragment;
import pl.wp.programtv.fragment.audition.AuditionViews;

public abstract class BaseProgramCell {
    protected AuditionViews holder;
    protected Program program;
    protected Context context;
    protected AuditionFragment fragment;

    /**
     * Created in a field initializer, so it is ready before the constructor calls bindProgram.
     */
    protected Handler handler = new Handler();
    protected Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            fragment.setActionLocked(false);
        }
    };
    protected Callback callback = PresenterCallback.create(this);

    public BaseProgramCell(AuditionViews holder) {
        this.holder = holder;
        this.program = holder.program;
        this.context = holder.fragment.getActivity();
        this.fragment = holder.fragment;
        // bindProgram runs inside this constructor, so a subclass's own field initializers and
        // constructor body have not run yet. The fields declared here, including handler and
        // callback, are already set.
        bindProgram();
    }

    protected abstract void bindProgram();

    protected void onReminderRequested() {
    }

    // Runs the reminder action unless the fragment is locked, then releases the lock after 300 ms.
    void scheduleRefresh() {
        if (!fragment.isActionLocked()) {
            onReminderRequested();
            fragment.setActionLocked(true);
        }
        handler.postDelayed(hideRunnable, 300);
    }

    interface Callback {
        void invoke();
    }
}
