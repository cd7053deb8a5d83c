package pl.wp.programtv.adapters;

import pl.wp.programtv.data.model.Reminder;

/**
 * Stateless mapper shared as a single instance; casts each item to Reminder for the adapter's
 * static mapping.
 */
final class ReminderMapper implements rx.b.e {
    private static final ReminderMapper INSTANCE = new ReminderMapper();

    private ReminderMapper() {}

    public static rx.b.e create() {
        return INSTANCE;
    }

    @Override
    public Object a(Object o) {
        return SettingsReminderAdapter.mapReminder((Reminder) o);
    }
}
