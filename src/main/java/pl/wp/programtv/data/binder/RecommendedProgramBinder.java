/*
 * Fills an extended program row holder for a recommended item. It sets the live badge, up to two
 * category labels, station, start and end times, a day label, a progress bar, season/episode, a
 * title, highlight state, recommended and favourite badges, any reminder, and a photo. bind does
 * its work only when the program is non-null, valid and loaded, and it stores the Context that the
 * screen-width, day-label and photo helpers read. Several helpers take a SearchProgramViewHolder
 * and still receive the ExtendedProgramViewHolder, which the language allows only because the
 * extended holder is a subtype of it. onClick opens the program screen for a usable program.
 */
package pl.wp.programtv.data.binder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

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

public class RecommendedProgramBinder implements ItemBinder {

    private Program program;
    private Context context;
    private int position;

    public RecommendedProgramBinder(Program program) {
        this.program = program;
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, Context context) {
        // An unusable program leaves the holder as it was, including its old photo and title.
        if (program != null && program.isValid() && program.isLoaded()) {
            this.context = context;

            // The cast requires the holder the adapter built for view type 2; any other class
            // throws ClassCastException.
            ProgramListAdapter.ExtendedProgramViewHolder vh = (ProgramListAdapter.ExtendedProgramViewHolder) holder;
            this.position = vh.position;
            vh.liveView.setVisibility(program.getIsLive() ? View.VISIBLE : View.GONE);

            // The first two categories fill the two slots. A slot is hidden when its category is
            // missing or its trimmed name equals the "more" string. For example, an empty category
            // list hides both slots.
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

            vh.stationView.setText(getStationName(program));

            bindStartTime(vh);
            bindEndTime(vh);
            bindStartTimeText(vh);
            bindProgressBar(vh);
            bindSeasonEpisode(vh);
            // The title is set through bindTitle, which may take it from the linked recommended
            // entry instead of the program itself.
            bindTitle(vh);
            vh.setHighlighted(program.isHighlighted());
            bindRecommendedVisibility(program.isRecommended(), vh);
            bindFavouriteVisibility(program.isFavourite(), vh);
            bindReminder(vh);
            // Runs last, after context has been stored, and passes that same stored Context in as
            // its argument.
            bindPhoto(vh.photoView, this.context);
        }
    }

    @Override
    public int getViewType() {
        // View type 2 is separate from the view type 1 used by the other program binders, so the
        // adapter builds an extended holder for these rows.
        return 2;
    }

    private void bindPhoto(ImageView imageView, Context context) {
        // The photo is looked up twice, and a null result clears any previous image in a recycled
        // view.
        if (program.getPhoto(this.context) != null) {
            Glide.with(context).load(program.getPhoto(this.context)).into(imageView);
        } else {
            Glide.with(context).load((String) null).into(imageView);
        }
    }

    private void bindRecommendedVisibility(boolean isRecommended, ProgramListAdapter.ExtendedProgramViewHolder vh) {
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

    private void bindReminder(ProgramListAdapter.ExtendedProgramViewHolder vh) {
        // Shows the reminder badge with its formatted lead time only when a reminder for this
        // program exists.
        Reminder r = findReminder();
        if (r != null) {
            vh.reminderView.setVisibility(View.VISIBLE);
            vh.reminderTimeView.setText(String.valueOf(TimeUtils.formatDuration(r.getTimeAhead())));
        } else {
            vh.reminderView.setVisibility(View.GONE);
        }
    }

    private Reminder findReminder() {
        // Searches the default Realm instance for reminders whose linked program has this id and
        // keeps the first.
        RealmQuery<Reminder> query = Realm.getDefaultInstance().where(Reminder.class);
        return query.equalTo("program.id", Integer.valueOf(program.getId())).findFirst();
    }

    private void bindProgressBar(ProgramListAdapter.SearchProgramViewHolder vh) {
        // Scales the screen width by the current progress. For example, 0.1 on a 1440-pixel screen
        // gives a 144-pixel bar.
        int width = (int) (getScreenWidth() * program.getPercentageProgress(TimeUtils.nowSeconds()));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        vh.progressView.setLayoutParams(lp);
    }

    private void bindSeasonEpisode(ProgramListAdapter.SearchProgramViewHolder vh) {
        // Skips the whole step when the holder has no season/episode view, so layouts without that
        // view still bind.
        if (vh.seasonEpisodeView != null) {
            // An empty string hides the view; any other value is shown inside parentheses.
            if (!program.getSeasonAndEpisode().isEmpty()) {
                vh.seasonEpisodeView.setText("(" + program.getSeasonAndEpisode() + ")");
                vh.seasonEpisodeView.setVisibility(View.VISIBLE);
            } else {
                vh.seasonEpisodeView.setVisibility(View.GONE);
            }
        }
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private void bindEndTime(ProgramListAdapter.SearchProgramViewHolder vh) {
        DateTime endTime = new DateTime(program.getEndTimeInMillis());
        // Whole seconds go to TimeUtils; integer division drops the leftover milliseconds.
        vh.endTimeView.setText(TimeUtils.formatTimeSeconds(endTime.getMillis() / 1000));
    }

    private void bindStartTime(ProgramListAdapter.SearchProgramViewHolder vh) {
        DateTime startTime = new DateTime(program.getStartTimeInMillis());
        vh.startTimeView.setText(TimeUtils.formatTimeSeconds(startTime.getMillis() / 1000));
    }

    private void bindStartTimeText(ProgramListAdapter.SearchProgramViewHolder vh) {
        // Reads the Context stored by bind to build the day label from the program's start time.
        String startTimeText = TimeUtils.getDayTitle(context, program.getStartTime());
        vh.dayView.setText(startTimeText);
    }

    private void bindTitle(ProgramListAdapter.ExtendedProgramViewHolder vh) {
        // The linked recommended title is used only when the program is recommended and its link
        // is non-null, valid and loaded; in every other case the program's own title is shown.
        if (program.isRecommended() &&
                program.getLinkedRecommended() != null &&
                program.getLinkedRecommended().isValid() &&
                program.getLinkedRecommended().isLoaded()) {
            vh.titleView.setText(program.getLinkedRecommended().getTitle());
        } else {
            vh.titleView.setText(program.getTitle());
        }
    }

    private String getStationName(Program program) {
        // A missing station shows as an empty string.
        return program.getStation() == null ? "" : program.getStation().getTitle();
    }

    private Category getCategory(int index) {
        // An index past the category list returns null, which bind treats as an empty slot.
        if (program != null && program.getCategories().size() > index) {
            return program.getCategories().get(index);
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // A click on a program that is no longer usable does nothing.
        if (program != null && program.isValid() && program.isLoaded()) {
            ActivityProgram.start(view.getContext(), program.getId(), false);
        }
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }
}
