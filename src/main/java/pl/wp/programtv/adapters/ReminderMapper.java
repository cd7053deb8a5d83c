/*
 * Stateless RxJava function, shared as one instance, that casts each item to Reminder and returns
 * what SettingsReminderAdapter.mapReminder gives for it.
 */
package pl.wp.programtv.adapters;

import pl.wp.programtv.data.model.Reminder;

final class ReminderMapper implements rx.functions.Func1 {
    private static final ReminderMapper INSTANCE = new ReminderMapper();

    private ReminderMapper() {}

    public static rx.functions.Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return SettingsReminderAdapter.mapReminder((Reminder) o);
    }
}
