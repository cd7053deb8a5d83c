/*
 * Binds one TV program to a program row of view type 0 in the search list. It fills the live
 * badge, up to two category labels, title, station, start and end times, a progress bar, season
 * and episode, the highlight, recommended and favourite marks, and a reminder indicator. Every
 * program read sits behind a null, valid and loaded check, so a program that is no longer valid
 * leaves the row's views as they were. The context captured in bind is later used by onClick and
 * getScreenWidth, so bind must run before either.
 */
package pl.wp.programtv.data.items;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.realm.Realm;

import org.joda.time.DateTime;

import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.adapters.SearchAdapter;
import pl.wp.programtv.data.model.Category;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.old.R;

public class ProgramItem implements ListItem {

    private Program program;
    /**
     * Set on each bind and null until the first bind; onClick and getScreenWidth read it.
     */
    private Context context;

    public ProgramItem(Program program) {
        this.program = program;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void bind(SearchAdapter.BaseHolder holder, Context c) {
        context = c;
        SearchAdapter.ProgramHolder holderProgram = (SearchAdapter.ProgramHolder) holder;
        // Stored before the validity check, so the holder's click still routes to this item when
        // the program is no longer valid; onClick then does nothing.
        holderProgram.item = this;

        if (program != null && program.isValid() && program.isLoaded()) {
            holderProgram.live.setVisibility(program.getIsLive() ? View.VISIBLE : View.GONE);

            // Holder slots pair with categories by index: slot 0 gets the first category and slot
            // 1 the second.
            final TextView[] categories = {holderProgram.firstCategory, holderProgram.secondCategory};

            for (int i = 0; i < categories.length; i++) {
                Category category = getCategory(i);
                TextView categoryView = categories[i];

                // A category label is hidden when the category is missing or its trimmed name
                // equals the localized more string. For example, a program with one category shows
                // the first slot and hides the second.
                if (category != null && !category.getName().trim().equals(context.getString(R.string.more))) {
                    categoryView.setVisibility(View.VISIBLE);
                    categoryView.setText(category.getName());
                    categoryView.setTextColor(category.getColor());
                } else {
                    categoryView.setVisibility(View.GONE);
                }

            }

            holderProgram.title.setText(program.getTitle());
            holderProgram.stationName.setText(getStationTitle(program));
            bindStartTime(holderProgram);
            bindEndTime(holderProgram);
            bindProgress(holderProgram);
            bindSeasonEpisode(holderProgram);
            holderProgram.setHighlighted(program.isHighlighted());
            bindRecommended(program.isRecommended(), holderProgram);
            bindFavourite(program.isFavourite(), holderProgram);
            bindReminder(holderProgram);
        }
    }

    private void bindReminder(SearchAdapter.ProgramHolder holder) {
        final Reminder reminder = getReminder();
        if (reminder != null) {
            holder.reminderLayout.setVisibility(View.VISIBLE);
            // The reminder's time-ahead value is shown as a formatted duration.
            holder.reminderTime.setText(String.valueOf(TimeUtils.formatDuration(reminder.getTimeAhead())));
        } else {
            holder.reminderLayout.setVisibility(View.GONE);
        }
    }


    private void bindRecommended(boolean is, SearchAdapter.ProgramHolder holder) {
        if (is) {
            holder.recommended.setVisibility(View.VISIBLE);
        } else {
            holder.recommended.setVisibility(View.GONE);
        }
    }

    private void bindFavourite(boolean is, SearchAdapter.ProgramHolder holder) {
        if (is) {
            holder.favourite.setVisibility(View.VISIBLE);
        } else {
            holder.favourite.setVisibility(View.GONE);
        }
    }

    @Override
    public String getTitle() {
        if (program != null && program.isValid() && program.isLoaded()) {
            return program.getTitle();
        } else {
            return "";
        }
    }

    @Override
    public void onClick() {
        if (program != null && program.isValid() && program.isLoaded()) {
            ActivityProgram.start(context, program.getId(), false);
        }
    }

    private void bindProgress(SearchAdapter.ProgramHolder holderProgram) {
        // The bar width is the screen width times the program's progress value at the current
        // time. For example, a progress value of 0.5 on a 1080-pixel-wide screen gives a 540-pixel
        // bar.
        int width = (int) (getScreenWidth() * program.getPercentageProgress(TimeUtils.nowSeconds()));
        holderProgram.progress.setLayoutParams(new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private void bindSeasonEpisode(SearchAdapter.ProgramHolder holderProgram) {
        // Empty season and episode text hides the label; otherwise the text is shown in
        // parentheses, so S1E2 becomes (S1E2).
        if (!program.getSeasonAndEpisode().isEmpty()) {
            holderProgram.seasonEpisode.setText("(" + program.getSeasonAndEpisode() + ")");
            holderProgram.seasonEpisode.setVisibility(View.VISIBLE);
        } else {
            holderProgram.seasonEpisode.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the display width in pixels from the window manager, using the context saved by bind.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        return outMetrics.widthPixels;
    }

    private void bindEndTime(SearchAdapter.ProgramHolder holderProgram) {
        DateTime endDate = new DateTime(program.getEndTimeInMillis());
        // The end time in milliseconds is converted back to whole seconds, the unit
        // formatTimeSeconds takes, by integer division; for example, 90500 ms becomes 90 s.
        holderProgram.endTime.setText(TimeUtils.formatTimeSeconds(endDate.getMillis() / 1000));
    }

    private void bindStartTime(SearchAdapter.ProgramHolder holderProgram) {
        DateTime startDate = new DateTime(program.getStartTimeInMillis());
        holderProgram.startTime.setText(TimeUtils.formatTimeSeconds(startDate.getMillis() / 1000));
    }

    /**
     * Returns an empty string when the program has no station, so the label is cleared rather than
     * keeping earlier text.
     */
    private String getStationTitle(Program program) {
        if (program.getStation() == null) {
            return "";
        }
        return program.getStation().getTitle();
    }

    /**
     * Returns null for a missing program or for an index past the end of the category list; bind
     * treats null as a hidden label.
     */
    private Category getCategory(int index) {
        if (program == null || program.getCategories().size() <= index) {
            return null;
        } else {
            return program.getCategories().get(index);
        }
    }

    /**
     * Finds the first reminder in the default Realm whose linked program id matches this program;
     * null means there is no reminder.
     */
    private Reminder getReminder() {
        return Realm.getDefaultInstance()
                .where(Reminder.class)
                .equalTo("program.id", program.getId())
                .findFirst();
    }


}
