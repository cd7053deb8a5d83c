package pl.wp.programtv.adapters;

import pl.wp.programtv.data.model.SeriesReminder;

/**
 * Shared stateless RxJava function that casts each item to SeriesReminder and returns
 * SettingsReminderAdapter.mapSeriesReminder of it; other item types fail the cast.
 */
final class SeriesReminderMapper implements rx.functions.Func1 {
    private static final SeriesReminderMapper INSTANCE = new SeriesReminderMapper();

    private SeriesReminderMapper() {}

    public static rx.functions.Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return SettingsReminderAdapter.mapSeriesReminder((SeriesReminder) o);
    }
}
