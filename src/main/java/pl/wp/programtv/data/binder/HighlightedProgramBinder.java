/*
 * Fills a search-list row holder with one Realm Program. It sets the live badge, up to two
 * category labels, title, station, start and end times, a day label, a progress bar sized against
 * screen width, season/episode, highlight state, recommended and favourite badges, and any
 * reminder. bind does its work only when the program is non-null, valid and loaded, and it stores
 * the Context it receives; the screen-width and day-label helpers read that stored Context, so
 * they only work once bind has set it. setPosition stores a position that bind copies onto the
 * holder. onClick opens the program screen, or shows a refresh toast when the program can no
 * longer be read.
 */
package pl.wp.programtv.data.binder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.Realm;
import io.realm.RealmQuery;

import org.joda.time.DateTime;

import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.adapters.ProgramListAdapter;
import pl.wp.programtv.data.model.Category;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.old.R;

public class HighlightedProgramBinder implements ItemBinder {

    private Program program;
    private int position;
    /**
     * Set only inside a successful bind and null before that; onClick relies on this to decide
     * whether it can show its toast.
     */
    private Context context;

    public HighlightedProgramBinder(Program program) {
        this.program = program;
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, Context context) {
        // A program that is null, deleted from Realm or not yet loaded leaves the holder
        // untouched, so a recycled holder keeps whatever it showed before.
        if (program != null && program.isValid() && program.isLoaded()) {
            this.context = context;
            // The cast assumes the adapter created this holder for view type 1; any other holder
            // class throws ClassCastException here.
            ProgramListAdapter.SearchProgramViewHolder vh = (ProgramListAdapter.SearchProgramViewHolder) holder;
            vh.position = position;
            vh.liveView.setVisibility(program.getIsLive() ? View.VISIBLE : View.GONE);

            // Categories fill the two slots in list order. A slot is hidden when the program has
            // no category at that index, or when the category's trimmed name equals the "more"
            // string resource. For example, a program with a single category shows it in the first
            // slot and hides the second.
            TextView[] tvCategories = {vh.firstCategoryView, vh.secondCategoryView};
            for (int i = 0; i < 2; i++) {
                Category category = getCategory(i);
                TextView tv = tvCategories[i];
                if (category == null
                        || category.getName().trim().equals(this.context.getString(R.string.more))) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(category.getName());
                    tv.setTextColor(category.getColor());
                }
            }

            vh.titleView.setText(program.getTitle());
            vh.stationView.setText(getStationName(program));

            // The time, day and progress helpers all read the program's times, and the day label
            // also reads the Context stored above.
            bindStartTime(vh);
            bindEndTime(vh);
            bindStartTimeText(vh);
            bindProgressBar(vh);
            bindSeasonEpisode(vh);
            vh.setHighlighted(program.isHighlighted());
            bindRecommendedVisibility(program.isRecommended(), vh);
            bindFavouriteVisibility(program.isFavourite(), vh);
            bindReminder(vh);
        }
    }

    @Override
    public int getViewType() {
        // Reports the same view type as ProgramBinder, so the adapter must supply a holder that
        // this binder's cast accepts.
        return 1;
    }

    private void bindRecommendedVisibility(boolean isRecommended, ProgramListAdapter.SearchProgramViewHolder vh) {
        if (isRecommended) {
            vh.recommendedView.setVisibility(View.VISIBLE);
        } else {
            vh.recommendedView.setVisibility(View.GONE);
        }
    }

    private void bindFavouriteVisibility(boolean isFavourite, ProgramListAdapter.SearchProgramViewHolder vh) {
        if (isFavourite) {
            vh.favouriteView.setVisibility(View.VISIBLE);
        } else {
            vh.favouriteView.setVisibility(View.GONE);
        }
    }

    private void bindReminder(ProgramListAdapter.SearchProgramViewHolder vh) {
        // Opens a default Realm instance just for this lookup and closes it in finally, so it is
        // released even if the query or a view update throws. The reminder's lead time is read
        // before the close.
        Realm realm = Realm.getDefaultInstance();
        try {
            Reminder r = findReminder(realm);
            if (r != null) {
                vh.reminderView.setVisibility(View.VISIBLE);
                vh.reminderTimeView.setText(String.valueOf(TimeUtils.formatDuration(r.getTimeAhead())));
            } else {
                vh.reminderView.setVisibility(View.GONE);
            }
        } finally {
            realm.close();
        }
    }

    private Reminder findReminder(Realm realm) {
        RealmQuery<Reminder> query = realm.where(Reminder.class);
        // Matches reminders through their linked program's id. Only the first match is shown.
        return query.equalTo("program.id", Integer.valueOf(program.getId())).findFirst();
    }

    private void bindProgressBar(ProgramListAdapter.SearchProgramViewHolder vh) {
        // The bar width is the screen width scaled by the program's progress at the current time.
        // For example, a progress value of 0.25 on a 1080-pixel screen gives 270 pixels, and the
        // int cast drops any fraction.
        int width = (int) (getScreenWidth() * program.getPercentageProgress(TimeUtils.nowSeconds()));
        // The height fills the parent, so only the width changes between rows.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        vh.progressView.setLayoutParams(lp);
    }

    private void bindSeasonEpisode(ProgramListAdapter.SearchProgramViewHolder vh) {
        // An empty season/episode string hides the view. Otherwise the value is shown in
        // parentheses, so "S2E5" appears as "(S2E5)".
        if (!program.getSeasonAndEpisode().isEmpty()) {
            vh.seasonEpisodeView.setText("(" + program.getSeasonAndEpisode() + ")");
            vh.seasonEpisodeView.setVisibility(View.VISIBLE);
        } else {
            vh.seasonEpisodeView.setVisibility(View.GONE);
        }
    }

    private int getScreenWidth() {
        // Uses the Context stored by bind, so calling this before any bind would fail on the null
        // field.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private void bindEndTime(ProgramListAdapter.SearchProgramViewHolder vh) {
        DateTime endTime = new DateTime(program.getEndTimeInMillis());
        // The time is turned into whole seconds for TimeUtils; integer division drops the
        // remainder, so 90,500 ms becomes 90.
        vh.endTimeView.setText(TimeUtils.formatTimeSeconds(endTime.getMillis() / 1000));
    }

    private void bindStartTimeText(ProgramListAdapter.SearchProgramViewHolder vh) {
        String startTimeText = TimeUtils.getDayTitle(context, program.getStartTime());
        vh.dayView.setText(startTimeText);
    }

    private void bindStartTime(ProgramListAdapter.SearchProgramViewHolder vh) {
        DateTime startTime = new DateTime(program.getStartTimeInMillis());
        vh.startTimeView.setText(TimeUtils.formatTimeSeconds(startTime.getMillis() / 1000));
    }

    private String getStationName(Program program) {
        // A program without a station shows an empty station name instead of failing.
        return program.getStation() == null ? "" : program.getStation().getTitle();
    }

    private Category getCategory(int index) {
        // Returns null for an index past the end of the category list, and bind treats that as an
        // empty slot.
        if (program != null && program.getCategories().size() > index) {
            return program.getCategories().get(index);
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // Uses the same usability check as bind before passing the program id to the detail
        // screen.
        if (program != null && program.isValid() && program.isLoaded()) {
            ActivityProgram.start(view.getContext(), program.getId(), false);
        } else if (context != null) {
            Toast.makeText(context, R.string.refresh_data_toast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }
}
