/*
 * Drives a bar of time shortcuts over a FiftongViewHome: previous, current and next buttons, plus
 * a popup menu of seven days starting today, each scrolling that view to a computed time. The view
 * reports the selected time through onTimeSelected. That call stores the time in value, classifies
 * it with computeState into shortcutState, and relabels the buttons to match. The click handlers
 * then read shortcutState and value to pick a target. bindFiftongView must be called before the
 * view moves or any button is used, because every scroll and the state computation go through
 * fiftongView.
 */
package pl.wp.programtv.componets.bars;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.joda.time.DateTime;

import pl.wp.programtv.componets.FiftongViewHome;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.old.R;

public class TimeShortcutBar extends RelativeLayout implements PopupMenu.OnMenuItemClickListener, View.OnClickListener, FiftongViewHome.OnFiftongMoveListener {

    private FiftongViewHome fiftongView;

    private LinearLayout prevAction;
    private LinearLayout nextAction;
    private TextView currentAction;
    private TextView nextActionText;
    private TextView prevActionText;

    private PopupMenu popupMenu;

    /**
     * One of 0 to 4, as set by computeState; it stays 0 until the first onTimeSelected call, so
     * until then the buttons act as in state 0.
     */
    private int shortcutState;

    /**
     * Initial value comes from nowSeconds; setValue and onTimeSelected later
     * replace it.
     */
    private long value = TimeUtils.nowSeconds(); // current time in seconds
    private Context context;
    /**
     * Evening mark from eveningSeconds, computed once when the view is created and never
     * refreshed. It separates states 2 and 3, and it is where the next button jumps to before that
     * mark.
     */
    private long todayStart = TimeUtils.eveningSeconds();
    /**
     * Set by bindFiftongView to the day start of the view's last slot; in state 4 the next button
     * hides once the shown time reaches it.
     */
    private long endDate; // time of end of fiftong
    private ImageView currentActionArrow;

    public TimeShortcutBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TimeShortcutBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Initialize subviews and setup listeners on click.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_time_shortcut_bar, this);

        nextAction = (LinearLayout) findViewById(R.id.time_shortcut_bar_next_action);
        nextAction.setOnClickListener(this);

        prevAction = (LinearLayout) findViewById(R.id.time_shortcut_bar_prev_action);
        prevAction.setOnClickListener(this);
        // The previous button starts hidden; only showPrevAction, showNowAndTomorrow and
        // showPastTime reveal it.
        prevAction.setVisibility(GONE);

        ImageButton popupMenuButton = (ImageButton) findViewById(R.id.time_shortcut_bar_popup_menu);
        popupMenuButton.setOnClickListener(this);
        // Setup 'more' button
        popupMenu = new PopupMenu(getContext(), popupMenuButton);
        populateMenu(popupMenu);
        popupMenu.setOnMenuItemClickListener(this);

        currentAction = (TextView) findViewById(R.id.time_shortcut_bar_current_action);
        currentAction.setText(R.string.STR_NOW_TIMEBAR);
        currentAction.setOnClickListener(this);

        nextActionText = (TextView) findViewById(R.id.time_shortcut_bar_next_action_text);
        prevActionText = (TextView) findViewById(R.id.time_shortcut_bar_prev_action_text);

        currentActionArrow = (ImageView) findViewById(R.id.time_shortcut_bar_current_action_arrow);

        // The next label depends on the construction time: past the evening mark it gets
        // str_timebar_tommorow, otherwise str_timebar_8_pm.
        if (value > todayStart) {
            nextActionText.setText(R.string.str_timebar_tommorow);
        } else {
            nextActionText.setText(R.string.str_timebar_8_pm);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_shortcut_bar_next_action:
                moveToNext();
                break;
            case R.id.time_shortcut_bar_popup_menu:
                popupMenu.show();
                break;
            case R.id.time_shortcut_bar_current_action:
                moveToNow();
                break;
            case R.id.time_shortcut_bar_prev_action:
                moveToPrev();
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        long shiftFromMenu;
        switch (item.getItemId()) {
            // Menu item ids 0 to 6 are day offsets from today, so item 2 scrolls to value's time
            // of day two days from now; unknown ids fall back to today.
            case 0:
                shiftFromMenu = shiftTime(0);
                break;
            case 1:
                shiftFromMenu = shiftTime(1);
                break;
            case 2:
                shiftFromMenu = shiftTime(2);
                break;
            case 3:
                shiftFromMenu = shiftTime(3);
                break;
            case 4:
                shiftFromMenu = shiftTime(4);
                break;
            case 5:
                shiftFromMenu = shiftTime(5);
                break;
            case 6:
                shiftFromMenu = shiftTime(6);
                break;
            default:
                shiftFromMenu = shiftTime(0);
        }
        int menuItemIndex = fiftongView.indexOfTime(shiftFromMenu);
        fiftongView.scrollToPositionAtSpeed(menuItemIndex, 100);
        return true;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    /**
     * Attaches the fiftong view and takes the end date from its last slot.
     */
    public TimeShortcutBar bindFiftongView(FiftongViewHome fiftongView) {
        this.fiftongView = fiftongView;
        this.fiftongView.setOnFiftiongMoveListener(this);
        // The end date comes from the slot at index getFiftongItemsCount, truncated to its day
        // start.
        setEndDateFromFiftong(this.fiftongView.getSlotSeconds(this.fiftongView.getFiftongItemsCount()));
        return this;
    }


    @Override
    public void onScrolledBy(int dx) {
    }

    @Override
    public void onTimeSelected(long time) {
        setValue(time);
        // The state is computed first, because updateShortcut relabels the buttons and sets the
        // arrow from it.
        updateShortcut(computeState(time), time);
    }

    /**
     * Sets end date of fiftong to the start of the given day.
     */
    private void setEndDateFromFiftong(long endDate) {
        this.endDate = TimeUtils.dayStartOf(endDate);
    }

    /**
     * Keeps value's time of day and moves it to today plus page days, dropping the sign of page.
     * Example: value at 21:30 on any day with page 2 gives todayStartSeconds + 172800 + 77400,
     * which is 21:30 two days after today.
     */
    private long shiftTime(int page) {
        long nowForFiftong = value;
        long dayStart = TimeUtils.dayStartOf(nowForFiftong);
        long timeInDayOfNow = nowForFiftong - dayStart;
        // same time of day as the current value, the given number of days after today
        return timeInDayOfNow + (TimeUtils.todayStartSeconds() + 24 * 60 * 60 * Math.abs(page));
    }

    private void populateMenu(PopupMenu filterMenu) {
        DateTime date = DateTime.now();

        // Builds seven items with ids 0 to 6. date advances one day per pass, including the three
        // fixed-label passes, so each item i from 3 upward is titled with the day i days after
        // today.
        for (int i = 0; i < 7; i++) {
            switch (i) {
                case 0:
                    filterMenu.getMenu().add(0, i, 0, getContext().getString(R.string.str_timebar_now));
                    break;
                case 1:
                    filterMenu.getMenu().add(0, i, 0, getContext().getString(R.string.str_timebar_tommorow));
                    break;
                case 2:
                    filterMenu.getMenu().add(0, i, 0, getContext().getString(R.string.str_timebar_day_after_tommorow));
                    break;
                default:
                    String dayTitle = TimeUtils.getDayTitle(context, date.getMillis() / 1000).toUpperCase();
                    filterMenu.getMenu().add(0, i, 0, dayTitle);
                    break;

            }
            date = date.plusDays(1);
        }
    }

    private void updateShortcut(int state, long currentTime) {
        switch (state) {
            case 0:
                showNow();
                break;
            case 1:
                showNowOnly();
                break;
            case 2:
                showPrevAction();
                break;
            case 3:
                showNowAndTomorrow();
                break;
            case 4:
                long time = currentTime;
                showPastTime(time);
                break;
            default:
                showNowOnly();
                break;
        }
        // Runs after the switch because the arrow depends only on shortcutState, and it is visible
        // in state 0 alone.
        updateArrow();
    }

    /**
     * Compares a selected time with the current slot (now snapped to the view) and the evening
     * mark. The result is 1 when the time equals that slot, 3 when it is at or after the mark and
     * before tomorrow's start, and 2 when it is before the mark. Otherwise it is 0 when the time
     * is before the current slot and 4 when it is at or after it. The result is also stored in
     * shortcutState.
     */
    private int computeState(long currentTime) {
        long time = fiftongView.snapToSlotSeconds(TimeUtils.nowSeconds());

        if (currentTime == time) {
            shortcutState = 1;
        } else if (currentTime >= todayStart && currentTime < TimeUtils.dayStartAfterDays(1)) {
            shortcutState = 3;
        } else if (currentTime < todayStart) {
            shortcutState = 2;
        } else {
            if (currentTime - time < 0) {
                shortcutState = 0;
            } else {
                shortcutState = 4;
            }
        }
        return shortcutState;
    }

    private void showNow() {
        currentAction.setText(R.string.STR_NOW_TIMEBAR);
        // str_timebar_8_pm is set again only when the shown time is not the current slot and is
        // still before the evening mark; otherwise the next label stays as it was.
        if (value != fiftongView.snapToSlotSeconds(TimeUtils.nowSeconds())) {
            if (value < todayStart) {
                nextActionText.setText(R.string.str_timebar_8_pm);
            }
        }
        prevAction.setVisibility(GONE);
        nextAction.setVisibility(VISIBLE);
    }

    private void updateArrow() {
        if (shortcutState == 0) {
            currentActionArrow.setVisibility(View.VISIBLE);
        } else {
            currentActionArrow.setVisibility(View.GONE);
        }
    }

    private void showPrevAction() {
        prevAction.setVisibility(VISIBLE);
        prevActionText.setText(R.string.STR_NOW_TIMEBAR);

        currentAction.setText(R.string.str_timebar_now);

        nextActionText.setText(R.string.str_timebar_8_pm);
        nextAction.setVisibility(VISIBLE);
    }

    private void showNowOnly() {
        currentAction.setText(R.string.STR_NOW_TIMEBAR);
        prevAction.setVisibility(GONE);
        nextAction.setVisibility(VISIBLE);
        if (fiftongView.snapToSlotSeconds(TimeUtils.nowSeconds()) < todayStart) {
            nextActionText.setText(R.string.str_timebar_8_pm);
        }
    }

    private void showNowAndTomorrow() {
        currentAction.setText(R.string.str_timebar_now);
        prevAction.setVisibility(VISIBLE);
        nextAction.setVisibility(VISIBLE);
        setTitles(getContext().getResources().getString(R.string.STR_NOW_TIMEBAR), getContext().getResources().getString(R.string.str_timebar_tommorow));
    }

    /**
     * Used for state 4. The current label is the selected day's name and the next label names the
     * day 86400 seconds later. The next button disappears from endDate onward.
     */
    private void showPastTime(long currentTime) {
        prevActionText.setText(R.string.str_timebar_now);
        currentAction.setText(TimeUtils.getDayName(context, currentTime, true).toUpperCase());
        String dayOfweek = TimeUtils.getDayName(getContext(), 24 * 60 * 60 + currentTime, true);
        nextActionText.setText(dayOfweek.toUpperCase());
        prevAction.setVisibility(VISIBLE);
        if (currentTime >= endDate) {
            nextAction.setVisibility(GONE);
        } else {
            nextAction.setVisibility(VISIBLE);
        }
    }

    private void setTitles(String prevText, String nextTetx) {
        prevActionText.setText(prevText.toUpperCase());
        nextActionText.setText(nextTetx.toUpperCase());
    }

    /**
     * In states 2 and 3 this scrolls back to the current slot and hides the previous button; in
     * every other state it goes to today at value's time of day through shiftTime(0).
     */
    private void moveToPrev() {
        long timeToScroll;

        switch (shortcutState) {
            case 3:
            case 2:
                timeToScroll = fiftongView.snapToSlotSeconds(TimeUtils.nowSeconds());
                prevAction.setVisibility(GONE);
                break;
            case 1:
            case 0:
            default:
                timeToScroll = shiftTime(0);
                break;
        }

        int index = fiftongView.indexOfTime(timeToScroll);
        fiftongView.scrollToPositionAtSpeed(index, 100);
    }

    /**
     * States 3 and 4 step exactly one day from value, while states 0 to 2 use
     * getShiftForRightButton. The target is snapped to a slot before its index is looked up.
     */
    private void moveToNext() {
        long timeToScroll = 0;
        switch (shortcutState) {
            case 4:
            case 3:
                timeToScroll = value + 60 * 60 * 24;
                break;
            case 2:
            case 1:
            case 0:
                timeToScroll = getShiftForRightButton();
                break;
        }
        int index = fiftongView.indexOfTime(fiftongView.snapToSlotSeconds(timeToScroll));
        fiftongView.scrollToPositionAtSpeed(index, 100);
    }

    /**
     * Before the evening mark the target is that mark; from it onward the target is one day after
     * value, so 23:00 today becomes 23:00 tomorrow.
     */
    private long getShiftForRightButton() {
        long shift;
        if (value < todayStart) {
            shift = todayStart;
        } else {
            shift = value + 24 * 60 * 60;
        }
        return shift;
    }

    /**
     * Only in state 0 does a tap scroll back to the current slot; in other states it does nothing.
     */
    private void moveToNow() {
        if (shortcutState == 0) {
            fiftongView.scrollToPositionAtSpeed(fiftongView.indexOfTime(fiftongView.snapToSlotSeconds(TimeUtils.nowSeconds())), 100);
        }
    }
}
