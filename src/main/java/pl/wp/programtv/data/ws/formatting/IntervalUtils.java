/*
 * Works out which parts of a new time interval are not yet covered by a list of existing
 * intervals, and pulls the intervals out of programs. findGaps takes the first interval's start
 * and the last interval's end as the covered range, so it expects the list in time order. It keeps
 * only the existing intervals that overlap the new one. It then collects the uncovered head, the
 * holes between consecutive overlapping intervals and the uncovered tail.
 */
package pl.wp.programtv.data.ws.formatting;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import pl.wp.programtv.data.model.Program;

public class IntervalUtils {


    public static List<Interval> findGaps(List<Interval> dstIntervals, Interval newInterval) {
        List<Interval> gaps = new ArrayList<>();
        DateTime newStart = newInterval.getStart();
        DateTime newEnd = newInterval.getEnd();
        // With fewer than two existing intervals, the whole new interval is returned as a gap,
        // even when the one interval covers it.
        if (dstIntervals.isEmpty() || dstIntervals.size() < 2 || isOutsideRange(dstIntervals, newInterval, newStart, newEnd)) { // fewer than two intervals or new interval is outside their range
            gaps.add(newInterval);
            return gaps;
        }

        // Joda's overlaps leaves out intervals that only touch, so [10,12) does not overlap
        // [12,14).
        List<Interval> overlappingIntervals = filterOverlapping(dstIntervals, newInterval);
        if (overlappingIntervals.isEmpty()) { // new interval lies entirely in a gap
            gaps.add(newInterval);
            return gaps;
        }
        DateTime expandedStart = overlappingIntervals.get(0).getStart();
        DateTime expandedEnd = overlappingIntervals.get(overlappingIntervals.size() - 1).getEnd(); // match existing intervals

        // Example: existing [10,12) and [14,16), new [9,15) gives the head gap [9,10) and the
        // inner gap [12,14), and no tail gap since 15 is not after 16.
        if (newStart.isBefore(expandedStart)) { // between new start and first expanded
            gaps.add(new Interval(newStart, expandedStart));
        }

        List<Interval> innerGaps = getGaps(overlappingIntervals);
        gaps.addAll(innerGaps);

        if (newEnd.isAfter(expandedEnd)) { // between last expanded and new end
            gaps.add(new Interval(expandedEnd, newEnd));
        }

        return gaps;
    }

    private static List<Interval> getGaps(List<Interval> overlappingIntervals) {
        List<Interval> gaps = new ArrayList<>();
        Interval first = overlappingIntervals.get(0);
        for (int i = 1; i < overlappingIntervals.size(); i++) {
            Interval second = overlappingIntervals.get(i);
            // Joda's gap gives null when the two intervals overlap or abut, so only real holes are
            // kept.
            Interval gap = first.gap(second);
            if (gap != null) {
                gaps.add(gap);
            }
            first = second;
        }
        return gaps;
    }

    private static List<Interval> filterOverlapping(List<Interval> existingIntervals, Interval newInterval) {
        List<Interval> filtered = new ArrayList<>();
        for (Interval interval : existingIntervals) {
            if (interval.overlaps(newInterval)) {
                filtered.add(interval);
            }
        }

        return filtered;
    }

    private static boolean isOutsideRange(List<Interval> dstIntervals, Interval newInterval, DateTime newStart, DateTime newEnd) {
        DateTime dstStart = dstIntervals.get(0).getStart();
        DateTime dstEnd = dstIntervals.get(dstIntervals.size() - 1).getEnd();

        return newEnd.isBefore(dstStart) || newStart.isAfter(dstEnd);
    }

    public static List<Interval> getProgramIntervals(List<Program> programs) {
        List<Interval> intervals = new ArrayList<>();
        for (Program program : programs) {
            intervals.add(program.getInterval());
        }
        return intervals;
    }
}
