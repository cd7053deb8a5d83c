/*
 * Maps the hour of a fixed timestamp, as returned by TimeUtils.hourOf, to one of four localized
 * day-segment names.
 */
package pl.wp.programtv.logging;

import android.content.Context;

import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.old.R;

/**
 * Creates {@link String} representation of day segment for given timestamp.
 */
public class DaySegmentProvider {

    private Context context;
    private final long timestamp;

    public DaySegmentProvider(Context context, long timestamp) {
        this.context = context;
        this.timestamp = timestamp;
    }

    public String getDaySegment() {
        int hour = TimeUtils.hourOf(timestamp);
        // Ranges are half-open: 5–11 is morning, 12–17 afternoon and 18–21 evening. Every other
        // hour, such as 22 or 3, falls to night.
        if (5 <= hour && hour < 12) {
            return context.getString(R.string.day_segment_morning);
        } else if (12 <= hour && hour < 18) {
            return context.getString(R.string.day_segment_afternoon);
        } else if (18 <= hour && hour < 22) {
            return context.getString(R.string.day_segment_evening);
        } else {
            return context.getString(R.string.day_segment_night);
        }
    }
}
