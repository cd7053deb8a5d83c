/*
 * Binds a program's banner cell: the station name and logo, the start time with its day title, a
 * progress bar while the program airs, and a reminder bell before it starts. bindProgram runs
 * station, start time, state and progress in that order, so the bell visibility set by
 * bindProgress comes last and wins over the one set by bindState. bindState reads the default
 * Realm for a series reminder by title and a program reminder by id to pick one of three bell
 * looks. Clicking an existing reminder deletes it in an async Realm transaction and then refreshes
 * the shared SectionsController. Clicking an empty bell invokes the callback, and
 * onReminderRequested opens the set-reminder screen.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import io.realm.Realm;
import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.activity.reminder.ActivitySetReminder;
import pl.wp.programtv.activity.station.ActivityStation;
import pl.wp.programtv.componets.PlaceholderTextDrawable;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.model.SeriesReminder;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.fragment.audition.AuditionViews;
import pl.wp.programtv.fragment.audition.SectionsController;
import pl.wp.programtv.old.R;
import pl.wp.programtv.logging.DaySegmentProvider;

public class ProgramBannerHolder extends BaseProgramCell {

    private SectionsController sectionsController;

    public ProgramBannerHolder(AuditionViews views, SectionsController sectionsController) {
        super(views);
        this.sectionsController = sectionsController;
        bindClickListeners();
    }

    @Override
    protected void bindProgram() {
        bindStation();
        bindStartTime();
        bindState();
        bindProgress();
    }

    private void bindStation() {
        if (program.getStation() != null) {
            // The station title is passed as the format argument of the localized string; nothing
            // here runs when the program has no station.
            holder.stationTitle.setText(String.format(context.getString(R.string.str_program_holder_first_on_station), program.getStation().getTitle()));
            // The placeholder is built from the station title and stays visible until Glide
            // finishes loading the station image into the same view.
            PlaceholderTextDrawable placeholder = new PlaceholderTextDrawable(context, holder.stationImage, program.getStation().getTitle());
            Glide.with(context)
                    .load(program.getStation().getImg())
                    .placeholder(placeholder)
                    .into(holder.stationImage);
        }
    }

    private void bindStartTime() {
        holder.startTimeTop.setText(String.format(context.getString(R.string.str_program_holder_first_start_time_text), TimeUtils.formatTimeSeconds(program.getStartTime()), TimeUtils.getDayTitle(context, program.getStartTime())));
    }

    private void bindProgress() {
        int progressInPixels = computeProgressWidth();
        if (progressInPixels > 0) {
            showProgress(progressInPixels);
        } else {
            showNotStarted();
        }
    }

    private int computeProgressWidth() {
        // The current time is passed in seconds, and the progress value is scaled to the screen
        // width; at 1080 px and 0.25 the result is 270 px. The int cast truncates, so 0.0005 gives
        // 0 px and the program counts as not started.
        return (int)(getScreenWidth() * program.getPercentageProgress(System.currentTimeMillis() / 1000));
    }

    /**
     * The context is cast to Activity to reach the window manager, so the holder only works when
     * it is built with an Activity context.
     */
    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private void showProgress(int progressInPixels) {
        holder.gridProgress.setVisibility(View.VISIBLE);
        holder.reminderButton.setVisibility(View.GONE);
        // Fresh RelativeLayout params replace the bar's current ones, so its width follows the
        // progress and its height fills the parent.
        holder.gridProgress.setLayoutParams(new RelativeLayout.LayoutParams(progressInPixels, RelativeLayout.LayoutParams.MATCH_PARENT));
        holder.topHour.setVisibility(View.VISIBLE);
        bindRemainingText(progressInPixels);
    }

    private void bindRemainingText(int progressInPixels) {
        // A width equal to the full screen width means the progress reached its end, so the end
        // text is shown and the start time is dimmed to 0.45 alpha.
        if (progressInPixels == getScreenWidth()) {
            holder.topHour.setText(context.getString(R.string.str_program_holder_first_part_end_program));
            holder.startTimeTop.setAlpha(0.45F);
        } else {
            holder.topHour.setText(String.format(context.getString(R.string.str_program_holder_first_part_remaining), TimeUtils.minutesUntil(program.getEndTimeInMillis())));
            holder.startTimeTop.setAlpha(1);
        }
    }

    private void bindDaySegment() {
        String textToDisplay = "";
        // A day segment is only shown for programs starting less than 2 days ahead; otherwise the
        // label is left as a single space.
        if (TimeUtils.daysUntil(program.getStartTime()) < 2) {
            textToDisplay = new DaySegmentProvider(context, program.getStartTime()).getDaySegment();
        }
        holder.topHour.setText(" " + textToDisplay);
        holder.startTimeTop.setAlpha(1);
    }

    private void showNotStarted() {
        holder.reminderButton.setVisibility(View.VISIBLE);
        holder.gridProgress.setVisibility(View.GONE);
        holder.startTimeTop.setAlpha(1);
        holder.startTimeTop.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        bindDaySegment();
    }

    private void bindClickListeners() {
        holder.stationImage.setOnClickListener(v -> openStation(v));
    }

    void openStation(View v) {
        ActivityStation.start(context, program.getStationId());
    }

    /**
     * An empty listener replaces any earlier one, so a recycled view cannot still delete a
     * reminder or open the setup screen.
     */
    private void showDisabledBell() {
        holder.reminderImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bell_grey));
        holder.reminderText.setText("");
        holder.reminderButton.setBackground(ContextCompat.getDrawable(context, R.drawable.fragment_audition_bell_frame_grey));
        holder.reminderButton.setOnClickListener(v -> {});
    }

    /**
     * The context must be an ActivityProgram, because the method casts it to turn off home-up
     * while the reminder screen is open. Request code 842 is also used by the rerun list.
     */
    private void openSetReminder() {
        Intent intent = new Intent(context, ActivitySetReminder.class);
        intent.putExtra("programId", program.getId());
        fragment.startActivityForResult(intent, 842);
        ((AppCompatActivity) context).overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_no_change);
        ((ActivityProgram) context).setHomeUpEnabled(false);
    }

    private void deleteReminder(Reminder reminder) {
        // The id is copied into a final int because the async transaction runs on another thread
        // with its own Realm instance, where the managed object read here cannot be used.
        Reminder toDelete = Realm.getDefaultInstance().where(Reminder.class).equalTo("id", reminder.getId()).findFirst();
        final int id = toDelete.getId();
        // Deletes asynchronously and refreshes the sections once done
        Realm.getDefaultInstance().executeTransactionAsync(realm -> deleteReminderById(id, realm), () -> refresh());
    }

    void deleteReminderById(int id, Realm realm) {
        Reminder.delete(context, realm, id);
    }

    void refresh() {
        sectionsController.refresh();
    }

    /**
     * Runs only for a valid, loaded Realm program. A program starting 5 minutes or less from now
     * has its bell hidden; at 6 minutes the bell is shown.
     */
    public void bindState() {
        if (program.isValid() && program.isLoaded()) {
            if (TimeUtils.minutesUntil(program.getStartTimeInMillis()) > 5) {
                updateReminderState();
            } else {
                holder.reminderButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A series reminder for the title takes precedence over a single one. A repeating program
     * reminder also gets the disabled bell, a missing one gets the set-reminder bell, and any
     * other reminder is shown with its lead time.
     */
    private void updateReminderState() {
        if (hasSeriesReminder()) {
            showDisabledBell();
        } else {
            Reminder reminder = findProgramReminder();
            holder.reminderButton.setVisibility(View.VISIBLE);
            if (reminder != null && reminder.isRepeating()) {
                showDisabledBell();
            } else if (reminder == null) {
                showSetReminder();
            } else {
                showReminder(reminder);
            }
        }
    }

    private Reminder findProgramReminder() {
        return Realm.getDefaultInstance().where(Reminder.class).equalTo("program.id", program.getId()).findFirst();
    }

    private boolean hasSeriesReminder() {
        return findSeriesReminder() != null;
    }

    private SeriesReminder findSeriesReminder() {
        // Matches on the title alone, so a series reminder covers every program with the same
        // title.
        return Realm.getDefaultInstance().where(SeriesReminder.class).equalTo("programTitle", program.getTitle()).findFirst();
    }

    private void showSetReminder() {
        holder.reminderText.setText("");
        holder.reminderImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dzwonek_unfilled));
        holder.reminderButton.setBackground(ContextCompat.getDrawable(context, R.drawable.fragment_audition_bell_frame));
        holder.reminderButton.setOnClickListener(v -> onBellClick(v));
    }

    void onBellClick(View v) {
        callback.invoke();
    }

    private void showReminder(Reminder reminder) {
        // The lead time is divided by 60 to get minutes, so 900 gives 15, and integer division
        // drops the rest, so 90 gives 1.
        int timeAheadInMinutes = (int) (reminder.getTimeAhead() / 60);
        holder.reminderText.setText(String.format(context.getString(R.string.str_program_holder_first_part_bell_reminder), timeAheadInMinutes));
        holder.reminderImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dzwonek));
        holder.reminderButton.setBackground(ContextCompat.getDrawable(context, R.drawable.fragment_audition_bell_frame));
        // Clicking a reminder that is already set deletes it instead of editing it.
        holder.reminderButton.setOnClickListener(v -> onReminderClick(reminder, v));
    }

    void onReminderClick(Reminder reminder, View v) {
        deleteReminder(reminder);
    }

    /**
     * Opens the set-reminder screen when the base cell asks for a reminder.
     */
    @Override
    protected void onReminderRequested() {
        openSetReminder();
    }
}
