/*
 * Row model for one Reminder in a RecyclerView list. bind fills a
 * SettingsReminderAdapter.ReminderViewHolder from the reminder and its Program: a series label, a
 * "start - end | station" subtitle, the title, and the first category's name and color.
 * getViewType returns 1, so the adapter gives this row that holder type, which the cast in bind
 * relies on.
 */
package pl.wp.programtv.data.adapter.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.joda.time.DateTime;

import pl.wp.programtv.adapters.SettingsReminderAdapter;
import pl.wp.programtv.data.model.Category;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.ws.formatting.TimeUtils;

public class ReminderItem implements ListItem {

    private Reminder reminder;
    private DateTime createdAt;

    public ReminderItem(Reminder reminder) {
        this.reminder = reminder;
        this.createdAt = DateTime.now();
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, Context context) {
        SettingsReminderAdapter.ReminderViewHolder viewHolder = (SettingsReminderAdapter.ReminderViewHolder) holder;
        // Set before any check, even for a null or unloaded reminder, so the holder refers to the
        // reminder of the row it is showing.
        viewHolder.reminder = reminder;
        // Realm objects must be valid and loaded before their fields are read, so a deleted or not
        // yet loaded reminder leaves every view untouched.
        if (reminder != null && reminder.isValid() && reminder.isLoaded()) {
            if (reminder.isRepeating()) {
                viewHolder.seriesText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.seriesText.setVisibility(View.GONE);
            }

            // Subtitle, title and category are written only when the reminder has a program.
            if (null != reminder.getProgram()) {
                viewHolder.dateAndStationText.setText(buildSubtitle(reminder));

                viewHolder.titleText.setText(reminder.getProgram().getTitle());
                viewHolder.typeText.setText(getCategoryName(reminder.getProgram()));
                viewHolder.typeText.setTextColor(getCategoryColor(reminder.getProgram()));
            }
        }
    }

    /**
     * Builds "start - end | station", leaving out " | station" when the program has no station;
     * times are passed to TimeUtils in seconds, so millis are
     * divided by 1000, e.g. 1500000000000 becomes 1500000000.
     */
    private String buildSubtitle(final Reminder reminder) {
        String subtitle = TimeUtils.formatTimeSeconds(this.reminder.getProgram().getStartTimeInMillis() / 1000) + " - " +
                TimeUtils.formatTimeSeconds(this.reminder.getProgram().getEndTimeInMillis() / 1000);
        if (reminder.getProgram().getStation() != null) {
            subtitle += " | " + reminder.getProgram().getStation().getTitle();
        }
        return subtitle;
    }

    private String getCategoryName(Program program) {
        Category category = findCategory(program);
        return category == null ? "" : category.getName();
    }

    private int getCategoryColor(Program program) {
        Category category = findCategory(program);
        return category == null ? 0 : category.getColor();
    }

    /**
     * Takes the first category only and returns null when the program is null or has no
     * categories; the two callers then return an empty name and color 0, which as an Android color
     * int is fully transparent.
     */
    private Category findCategory(Program program) {
        Category category = null;
        if (program != null && !program.getCategories().isEmpty()) {
            category = program.getCategories().get(0);
        }
        return category;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    public Reminder getReminder() {
        return reminder;
    }

}
