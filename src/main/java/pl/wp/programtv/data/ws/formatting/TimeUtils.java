/*
 * Time helpers that work in epoch seconds unless a name or parameter says millis, using Joda-Time
 * in the device's default time zone. They build day boundaries by rebuilding a DateTime at
 * midnight or at 20:00 of a date. They turn timestamps into Polish day labels relative to today
 * and format times and durations for display. daysUntil is the shared step that chooses between
 * the today, tomorrow and day-after-tomorrow strings and a weekday name.
 */
package pl.wp.programtv.data.ws.formatting;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DecimalFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.old.R;

public class TimeUtils {

    public static long nowSeconds() {
        // Integer division drops the part below one second.
        return System.currentTimeMillis() / 1000L;
    }

    public static long hourSeconds() {
        return 3600L;
    }

    public static long daySeconds() {
        // Gives 86400, a fixed 24 hours rather than one calendar day.
        return DateUtils.DAY_IN_MILLIS / 1000L;
    }

    public static long weekAheadSeconds() {
        return (DateTime.now()
                .getMillis() + 7L * daySeconds() * 1000L) / 1000L;
    }

    public static long todayStartSeconds() {
        DateTime now = DateTime.now();

        // Rebuilding from year, month and day with hour and minute at zero gives local midnight of
        // today.
        DateTime startOfDay = new DateTime(
                now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 0, 0
        );

        return startOfDay.getMillis() / 1000L;
    }

    public static long dayStartAfterDays(int days) {
        // days may be negative; plusDays moves by calendar days before the time is reset to
        // midnight.
        DateTime now = DateTime.now().plusDays(days);

        DateTime startOfDay = new DateTime(
                now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 0, 0
        );

        return startOfDay.getMillis() / 1000L;
    }

    public static long dayStartOf(long seconds) {
        final DateTime now = new DateTime(seconds * 1000L);

        DateTime startOfDay = new DateTime(
                now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 0, 0
        );

        return startOfDay.getMillis() / 1000L;
    }

    public static long zeroSeconds() {
        return 0;
    }

    public static String getDayTitle(Context context, long seconds) {
        String string;
        LocalDate localDate = new LocalDate(1000L * seconds);
        // Past dates give negative values and fall to the weekday name, as do dates three or more
        // days ahead.
        switch (daysUntil(seconds)) {
            case 0:
                string = context.getString(R.string.str_activity_search_today_header);
                break;
            case 1:
                string = context.getString(R.string.str_activity_search_tomorrow_header);
                break;
            case 2:
                string = context.getString(R.string.str_activity_search_after_tommorow_header);
                break;
            default:
                string = localDate.dayOfWeek().getAsText(new Locale("pl", "PL"));
                break;
        }
        return string;
    }

    public static String getDayName(Context context, long seconds, boolean isShort) {
        String string;
        LocalDate localDate = new LocalDate(1000L * seconds);
        switch (daysUntil(seconds)) {
            case 0:
                string = context.getString(R.string.STR_NOW_TIMEBAR);
                break;
            case 1:
                string = context.getString(R.string.str_timebar_tommorow);
                break;
            case 2:
                string = context.getString(R.string.str_timebar_day_after_tommorow);
                break;
            default:
                // isShort changes only the weekday branch; the relative labels stay the same
                // either way.
                if (isShort) {
                    string = localDate.dayOfWeek().getAsShortText(new Locale("pl", "PL"));
                } else {
                    string = localDate.dayOfWeek().getAsText(new Locale("pl", "PL"));
                }
                break;
        }
        return string;
    }

    public static long addWeek(long seconds) {
        return seconds + 7L * daySeconds();
    }

    /**
     * Counts whole calendar days between today's local date and the date of seconds, ignoring the
     * time of day, so tomorrow at 00:30 gives 1 even when it is under an hour away.
     */
    public static int daysUntil(long seconds) {
        LocalDate localDate = new LocalDate(1000L * seconds);
        LocalDate now = new LocalDate();
        return Days.daysBetween(now, localDate).getDays();
    }


    public static String formatTime(long millis) {
        DateTime dateTime = new DateTime(millis);
        int hour = dateTime.getHourOfDay();
        int minute = dateTime.getMinuteOfHour();
        return formatHourMinute(hour, minute);
    }

    public static String formatMinutes(long durationSeconds) {
        // Integer division truncates, so 150 seconds gives "2 min".
        return String.format("%d min", durationSeconds / 60);
    }

    public static String formatTimeSeconds(long seconds) {
        DateTime dateTime = new DateTime(1000L * seconds);

        int hour = dateTime.getHourOfDay();
        int minute = dateTime.getMinuteOfHour();
        return formatHourMinute(hour, minute);
    }

    public static String formatHourMinute(int hour, int minute) {
        // Both fields are zero-padded, so 9 and 5 give "09:05".
        return String.format("%02d:%02d", hour, minute);
    }

    public static String formatDuration(long durationSeconds) {
        // Shows only whole hours once there is at least one, otherwise whole minutes: 5400 seconds
        // gives "1 godz." and 3599 gives "59 min.".
        double hours = Math.floor(durationSeconds / 60.0 / 60.0);
        double minutes = Math.floor(durationSeconds / 60.0);
        DecimalFormat decimalFormat = new DecimalFormat("#");

        if (hours > 0) {
            return String.format("%.0f godz.", hours);
        } else {
            return String.format("%.0f min.", minutes);
        }
    }

    public static long eveningSeconds() {
        DateTime now = DateTime.now();

        // Today at 20:00 local time, as epoch seconds.
        DateTime dateTime = new DateTime(
                now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 20, 0
        );

        return dateTime.getMillis() / 1000L;
    }


    public static int hourOf(long seconds) {
        DateTime dateTime = new DateTime(1000L * seconds);
        return dateTime.getHourOfDay();
    }


    public static int minutesUntil(long millis) {
        DateTime endDate = new DateTime(millis);
        DateTime now = DateTime.now();

        long diffInMilis = endDate.getMillis() - now.getMillis();
        // Truncates toward zero: 90 seconds ahead gives 1, and times already past give zero or
        // negative values.
        return (int) (diffInMilis / (1000 * 60));
    }

    public static boolean isOnNow(Program program) {
        DateTime now = DateTime.now();

        DateTime start = new DateTime(program.getStartTimeInMillis());
        DateTime end = new DateTime(program.getEndTimeInMillis());

        // Both bounds are exclusive, so a program does not count as on now at the exact
        // millisecond of its start or end.
        if (now.isAfter(start) && now.isBefore(end)) {
            return true;
        }
        return false;
    }
}
