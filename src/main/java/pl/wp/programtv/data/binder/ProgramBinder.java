/*
 * Fills a station-advert list row holder with one Realm Program. It sets the live badge, up to two
 * category labels, title, station, start and end times, a progress bar sized against screen width,
 * recommended and favourite badges, a photo loaded with Glide, and any reminder. bind does its
 * work only when the program is non-null, valid and loaded, and it first stores the Context that
 * the screen-width and photo helpers read later. setPosition stores a position that bind copies
 * onto the holder. onClick opens the program screen only for a usable program and otherwise does
 * nothing.
 */
package pl.wp.programtv.data.binder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.realm.Realm;
import io.realm.RealmQuery;

import org.joda.time.DateTime;

import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.adapters.StationAdvertAdapter;
import pl.wp.programtv.data.model.Category;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.old.R;

public class ProgramBinder implements ItemBinder {

    private Program program;
    private int position;
    private Context context;

    public ProgramBinder(Program program) {
        this.program = program;
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, Context context) {
        // A program that is null, deleted or unloaded leaves the holder showing its previous
        // content.
        if (program != null && program.isValid() && program.isLoaded()) {
            this.context = context;
            // The cast requires the adapter to hand over its ProgramViewHolder; any other holder
            // class throws ClassCastException.
            StationAdvertAdapter.ProgramViewHolder vh = (StationAdvertAdapter.ProgramViewHolder) holder;
            vh.position = position;
            vh.liveView.setVisibility(program.getIsLive() ? View.VISIBLE : View.GONE);

            // The two category slots take the first two categories in order. A missing category,
            // or one whose trimmed name is the "more" string, hides its slot. For example, three
            // categories show only the first two.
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

            bindStartTime(vh);
            bindEndTime(vh);
            bindProgressBar(vh);
            bindRecommendedVisibility(program.isRecommended(), vh);
            bindFavouriteVisibility(program.isFavourite(), vh);
            bindPhoto(program.getPhoto(), vh);
            bindReminder(vh);
        }
    }

    private void bindPhoto(String photo, StationAdvertAdapter.ProgramViewHolder vh) {
        // When there is no photo the view is hidden; otherwise it is made visible again, so a
        // recycled holder shows the photo after binding a program that has one.
        if (photo != null && !photo.equals("")) {
            vh.photoView.setVisibility(View.VISIBLE);
            // Glide is started with the Context stored by bind, which is why bindPhoto runs after
            // that assignment.
            Glide.with(context).load(photo).into(vh.photoView);
        } else {
            vh.photoView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getViewType() {
        // Reports the same view type as HighlightedProgramBinder.
        return 1;
    }

    private void bindRecommendedVisibility(boolean isRecommended, StationAdvertAdapter.ProgramViewHolder vh) {
        if (isRecommended) {
            vh.recommendedView.setVisibility(View.VISIBLE);
        } else {
            vh.recommendedView.setVisibility(View.GONE);
        }
    }

    private void bindFavouriteVisibility(boolean isFavourite, StationAdvertAdapter.ProgramViewHolder vh) {
        if (isFavourite) {
            vh.favouriteView.setVisibility(View.VISIBLE);
        } else {
            vh.favouriteView.setVisibility(View.GONE);
        }
    }

    private void bindReminder(StationAdvertAdapter.ProgramViewHolder vh) {
        // The reminder badge and its formatted lead time appear only when a reminder is linked to
        // this program; otherwise the badge is hidden.
        Reminder r = findReminder();
        if (r != null) {
            vh.reminderView.setVisibility(View.VISIBLE);
            vh.reminderTimeView.setText(String.valueOf(TimeUtils.formatDuration(r.getTimeAhead())));
        } else {
            vh.reminderView.setVisibility(View.GONE);
        }
    }

    private Reminder findReminder() {
        // Queries the default Realm instance by the linked program's id and keeps only the first
        // match.
        RealmQuery<Reminder> query = Realm.getDefaultInstance().where(Reminder.class);
        return query.equalTo("program.id", Integer.valueOf(program.getId())).findFirst();
    }

    private void bindProgressBar(StationAdvertAdapter.ProgramViewHolder vh) {
        // Scales the screen width by the program's progress at the current time. For example, 0.5
        // on a 720-pixel screen gives a 360-pixel bar, and the int cast truncates any fraction.
        int width = (int) (getScreenWidth() * program.getPercentageProgress(TimeUtils.nowSeconds()));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        vh.progressView.setLayoutParams(lp);
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private void bindEndTime(StationAdvertAdapter.ProgramViewHolder vh) {
        DateTime endTime = new DateTime(program.getEndTimeInMillis());
        // Converts milliseconds to whole seconds for TimeUtils, dropping the remainder.
        vh.endTimeView.setText(TimeUtils.formatTimeSeconds(endTime.getMillis() / 1000));
    }

    private void bindStartTime(StationAdvertAdapter.ProgramViewHolder vh) {
        DateTime startTime = new DateTime(program.getStartTimeInMillis());
        vh.startTimeView.setText(TimeUtils.formatTimeSeconds(startTime.getMillis() / 1000));
    }

    private String getStationName(Program program) {
        // A missing station shows as an empty string.
        return program.getStation() == null ? "" : program.getStation().getTitle();
    }

    private Category getCategory(int index) {
        // Returns null past the end of the category list, which bind shows as a hidden slot.
        if (program != null && program.getCategories().size() > index) {
            return program.getCategories().get(index);
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // A program that is no longer usable makes the click do nothing.
        if (program != null && program.isValid() && program.isLoaded()) {
            ActivityProgram.start(view.getContext(), program.getId(), false);
        }
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }
}
