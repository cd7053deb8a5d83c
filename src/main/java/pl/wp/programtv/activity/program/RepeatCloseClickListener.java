/*
 * Click listener for the close button of ActivityProgramRepeat; each click calls onCloseClicked,
 * which behaves like the back button.
 */
package pl.wp.programtv.activity.program;

import android.view.View;

final class RepeatCloseClickListener implements View.OnClickListener {

    private final ActivityProgramRepeat repeatActivity;

    private RepeatCloseClickListener(ActivityProgramRepeat repeatActivity) {
        this.repeatActivity = repeatActivity;
    }

    public static View.OnClickListener create(final ActivityProgramRepeat activityProgramRepeat) {
        return new RepeatCloseClickListener(activityProgramRepeat);
    }

    @Override
    public void onClick(View v) {
        repeatActivity.onCloseClicked(v);
    }
}
