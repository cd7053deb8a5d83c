package pl.wp.programtv.adapters;

import pl.wp.programtv.data.model.SeriesReminder;

/**
 * RxJava action bound to one SettingsReminderAdapter. Each item is cast to SeriesReminder and
 * passed to that adapter's deleteSeries, and any other item type fails the cast.
 */
final class SeriesReminderAction implements rx.functions.Action1 {
    private final SettingsReminderAdapter adapter;

    private SeriesReminderAction(SettingsReminderAdapter adapter) {
        this.adapter = adapter;
    }

    public static rx.functions.Action1 create(SettingsReminderAdapter adapter) {
        return new SeriesReminderAction(adapter);
    }

    @Override
    public void call(Object o) {
        adapter.deleteSeries((SeriesReminder) o);
    }
}
