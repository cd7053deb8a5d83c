/*
 * A radio list of reminder lead times for one program, each labelled and enabled per row in
 * bindRow. A row is enabled only when the program is a valid, loaded Realm object and either
 * alwaysShow is set or that lead time has not yet passed.
 */
package pl.wp.programtv.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.old.R;

public class ReminderOffsetAdapter extends RadioListAdapter {

    private final Program program;
    private final boolean alwaysShow;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindRow((RadioViewHolder) holder, position);
    }

    public ReminderOffsetAdapter(Context context, Program program, boolean alwaysShow) {
        super(context, reminderOffsets());
        this.program = program;
        this.alwaysShow = alwaysShow;
    }

    /**
     * Offsets are in seconds: at start, 5, 15, 30 and 60 minutes before.
     */
    private static List<Long> reminderOffsets() {
        List<Long> list = new ArrayList<>();
        list.add(0L);
        list.add(300L);
        list.add(900L);
        list.add(1800L);
        list.add(3600L);
        return list;
    }

    @Override
    public void bindRow(RadioViewHolder radioViewHolder, int position) {
        super.bindRow(radioViewHolder, position);

        // Offset zero uses the "at start" text with no argument, and the other offsets fill the
        // prefix with a formatted duration.
        if (items.get(position) == 0L) {
            radioViewHolder.titleView.setText(String.format(context.getString(R.string.activity_set_reminder_before_prefix_start)));
            radioViewHolder.setEnabled(isOffsetEnabled(items.get(position)));
        } else {
            radioViewHolder.titleView.setText(String.format(context.getString(R.string.activity_set_reminder_before_prefix), String.valueOf(TimeUtils.formatDuration(items.get(position)))));
            radioViewHolder.setEnabled(isOffsetEnabled(items.get(position)));
        }
    }

    private boolean isOffsetEnabled(long offset) {
        return program != null &&
                program.isValid() &&
                program.isLoaded() &&
                (alwaysShow || isBeforeStart(offset));
    }

    private boolean isBeforeStart(long offset) {
        // For a start at 10:00 and an offset of 900, the row stays enabled only while the current
        // time is before 9:45.
        return TimeUtils.nowSeconds() < program.getStartTime() - offset;
    }

}
