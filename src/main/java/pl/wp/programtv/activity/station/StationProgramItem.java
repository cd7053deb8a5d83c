/*
 * Binds one programme row of the station grid. bind fills the shared ProgramHolder views: time,
 * title, season and episode, up to as many categories as the holder has views, the recommended and
 * favourite marks, and a bell when a Reminder points at the programme. It stores the context and
 * links the holder back to this item, then calls the subclass's onBind. The context stored here is
 * later used by recycle to open the programme.
 */
package pl.wp.programtv.activity.station;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.realm.Realm;

import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.adapters.StationGridAdapter;
import pl.wp.programtv.componets.FiftongViewStation;
import pl.wp.programtv.data.model.Category;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.old.R;

/**
 * A programme row of the station grid: fills the views every ProgramHolder has, then lets the
 * subclass bind its own; a tap opens the programme unless the strip is being dragged.
 */
public abstract class StationProgramItem implements StationItemRenderer {

    protected Program program;
    protected Context context;
    /**
     * Its enabled flag decides whether a tap opens the programme.
     */
    private FiftongViewStation.FiftongAdapter fiftongAdapter;

    public StationProgramItem(Program program, FiftongViewStation.FiftongAdapter fiftongAdapter) {
        this.program = program;
        this.fiftongAdapter = fiftongAdapter;
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder, Context context) {
        this.context = context;
        StationGridAdapter.ProgramHolder holder = (StationGridAdapter.ProgramHolder) viewHolder;
        // Lets the holder reach the item bound to it.
        holder.program = this;
        holder.timeView.setText(TimeUtils.formatTimeSeconds(program.getStartTime()));
        holder.titleView.setText(program.getTitle());
        holder.seasonEpisodeView.setText(program.getSeasonAndEpisode());
        // An empty season-and-episode text hides the view instead of leaving a blank line.
        holder.seasonEpisodeView.setVisibility(program.getSeasonAndEpisode().isEmpty() ? View.GONE : View.VISIBLE);
        for (int i = 0; i < holder.categoryViews.length; i++) {
            TextView categoryView = holder.categoryViews[i];
            // Example: a programme with two categories in a holder with three category views fills
            // two views and hides the third.
            Category category = program.getCategories().size() > i ? program.getCategories().get(i) : null;
            // A category named like the "more" string, once trimmed, is hidden like a missing one.
            if (category == null || category.getName().trim().equals(context.getString(R.string.more))) {
                categoryView.setVisibility(View.GONE);
            } else {
                categoryView.setVisibility(View.VISIBLE);
                categoryView.setText(category.getName());
                categoryView.setTextColor(category.getColor());
            }
        }
        holder.recommendedView.setVisibility(program.isRecommended() ? View.VISIBLE : View.GONE);
        holder.favView.setVisibility(program.isFavourite() ? View.VISIBLE : View.GONE);
        // The bell appears only when a stored Reminder references this programme's id, and its
        // text is the reminder's lead time.
        Reminder reminder = Realm.getDefaultInstance().where(Reminder.class).equalTo("program.id", program.getId()).findFirst();
        if (reminder != null) {
            holder.bellLayout.setVisibility(View.VISIBLE);
            holder.bellTextView.setText(TimeUtils.formatDuration(reminder.getTimeAhead()));
        } else {
            holder.bellLayout.setVisibility(View.GONE);
        }
        // Called last, so a subclass can override anything set above.
        onBind(viewHolder);
    }

    public abstract void onBind(RecyclerView.ViewHolder viewHolder);

    /**
     * The row was tapped: the programme opens, unless the tap was part of a drag of the station
     * strip, which disables the adapter meanwhile.
     */
    @Override
    public void recycle() {
        // isValid is false once the Realm object has been deleted, and such a row does not open
        // anything.
        if (fiftongAdapter.isEnabled() && program.isValid()) {
            ActivityProgram.start(context, program.getId(), false);
        }
    }
}
