/*
 * Horizontal time strip that lists seven days of 15-minute slots starting at today's local
 * midnight, shows each slot as an hour and minute label, and smooth-scrolls to a slot when it is
 * tapped. Construction first builds the slot list, which also picks the slot to show first, and
 * only then attaches the layout manager and adapter and jumps to that slot. The context must be an
 * Activity because the screen width is read through its window manager. Smooth scrolls go through
 * a layout manager that sets its own scroll speed.
 */
package pl.wp.programtv.componets;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.joda.time.DateTime;

import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.old.R;

public class ScrollBarTimeline extends RecyclerView {

    /**
     * Index of the last slot that starts before the current time; it is set as a side effect of
     * createTimeSlots, so it holds a meaningful value only after setupTimeline has built the list.
     */
    private int firstShowCell = 0;
    Context mContext;
    /**
     * Epoch milliseconds of each slot start, read directly by the adapter for both the item count
     * and the labels.
     */
    public ArrayList<Long> timeSlots;

    public class TimelineAdapter extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TimeViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_fiftong_home, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            DateTime dateTime = new DateTime(timeSlots.get(position));
            ((TimeViewHolder) holder).timeText.setText(TimeUtils.formatHourMinute(dateTime.getHourOfDay(), dateTime.getMinuteOfHour()));
        }

        @Override
        public int getItemCount() {
            return timeSlots.size();
        }

        public class TimeViewHolder extends ViewHolder implements View.OnClickListener {
            TextView timeText;

            public TimeViewHolder(View itemView) {
                super(itemView);
                timeText = (TextView) itemView.findViewById(R.id.item_fiftong_time);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Tapping a label smooth-scrolls the strip to that slot through the speed-adjusted
                // scroller below.
                smoothScrollToPosition(getAdapterPosition());
            }
        }

    }

    public ScrollBarTimeline(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollBarTimeline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setupTimeline();
    }

    private void setupTimeline() {
        // Must run before the scrollToPosition call at the end, since this is what sets
        // firstShowCell.
        timeSlots = createTimeSlots();

        SpeedyLinearLayoutManager layoutManager = new SpeedyLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        setClipToPadding(false);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Side padding lets the first and last slots be centred on screen
        setPadding((displaymetrics.widthPixels / 2) - getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING_3X), 0, (displaymetrics.widthPixels / 2) - getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING_3X), 0);
        setLayoutManager(layoutManager);
        setAdapter(new TimelineAdapter());
        scrollToPosition(firstShowCell);
    }

    private ArrayList<Long> createTimeSlots() {
        ArrayList<Long> slots = new ArrayList<Long>();
        DateTime rightNow = DateTime.now();
        DateTime startHour = new DateTime(rightNow.getYear(), rightNow.getMonthOfYear(), rightNow.getDayOfMonth(), 0, 0);
        // Seven days of 15-minute slots starting at today's midnight
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 96; j++) {
                // Example: at 10:07 the slots 00:00 to 10:00 (indices 0 to 40) all start earlier,
                // so firstShowCell ends at 40; the comparison is strict, so at exactly 10:15 it
                // would still be 40.
                if (System.currentTimeMillis() > startHour.getMillis())
                    firstShowCell = slots.size();
                slots.add(startHour.getMillis());
                startHour = startHour.plusMinutes(15);
            }
        }
        return slots;
    }

    public int getFirstShowCell() {
        return firstShowCell;
    }

    public static class SpeedyLinearLayoutManager extends LinearLayoutManager {

        public SpeedyLinearLayoutManager(Context context) {
            super(context);
        }

        public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, final RecyclerView.State state, final int position) {

            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {

                        @Override
                        public PointF computeScrollVectorForPosition
                                (int targetPosition) {

                            // Delegating to the layout manager gives the scroller the direction
                            // toward the target position.
                            return SpeedyLinearLayoutManager.this
                                    .computeScrollVectorForPosition(targetPosition);

                        }

                        @Override
                        protected float calculateSpeedPerPixel
                                (DisplayMetrics displayMetrics) {

                            // Milliseconds per pixel for the scroll; at 400 dpi this is 0.25 ms,
                            // so a 1000 px scroll lasts about 250 ms.
                            return 100f / displayMetrics.densityDpi;

                        }

                    };

            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);

        }

    }

}
