/*
 * Item with view type 1 for the program on air now. onBind writes the remaining minutes and the
 * now label into a BigProgramHolder, then sizes a progress bar across the screen width. The bar
 * width is the screen width in pixels times the program's progress fraction at the current second.
 * The row background and the bar colour both depend on whether the program is highlighted. The
 * context must be an ActivityBase, because the display metrics are read through its window
 * manager.
 */
package pl.wp.programtv.activity.station;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import org.joda.time.DateTime;

import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.componets.FiftongViewStation;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.old.R;
import pl.wp.programtv.adapters.StationGridAdapter;

public class StationProgressItem extends StationProgramItem {


    /**
     * The -1 start value is overwritten from the display metrics before each read in
     * updateProgressBar.
     */
    private int screenWidth = -1;

    public StationProgressItem(Program program, FiftongViewStation.FiftongAdapter fiftongAdapter) {
        super(program, fiftongAdapter);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder) {
        StationGridAdapter.BigProgramHolder bigProgramHolder = (StationGridAdapter.BigProgramHolder) viewHolder;
        bigProgramHolder.timeLeftView.setText("pozostało " + getMinutesRemaining(program) + " min");
        bigProgramHolder.timeView.setText(context.getString(R.string.STR_NOW));
        updateProgressBar(bigProgramHolder);
    }

    private void updateProgressBar(StationGridAdapter.BigProgramHolder holder) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((ActivityBase) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        long timestampSeconds = System.currentTimeMillis() / 1000;
        // The progress is used as a fraction and the product is truncated. For example, a 1080 px
        // screen at 0.25 progress gives a 270 px bar.
        int progressWidth = (int) (screenWidth * program.getPercentageProgress(timestampSeconds));
        setHighlightColors(holder);
        // A width of zero or less hides the bar with GONE. For example, progress below 1/1080 on a
        // 1080 px screen truncates to 0.
        if (progressWidth > 0) {
            holder.progressView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.progressView.getLayoutParams();
            layoutParams.width = progressWidth;
            holder.progressView.setLayoutParams(layoutParams);
        } else {
            holder.progressView.setVisibility(View.GONE);
        }
    }

    private void setHighlightColors(StationGridAdapter.BigProgramHolder holder) {
        if (!program.isHighlighted()) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.progressView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGridProgress));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGridRecomennded));
            holder.progressView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGridProgressRecommended));
        }
    }


    private int getMinutesRemaining(Program program) {
        DateTime endTime = new DateTime(program.getEndTimeInMillis());
        DateTime nowTime = DateTime.now();
        // Integer division rounds down, so 90 seconds left shows as 1 min. The absolute difference
        // means an end time already past also yields a positive count.
        return (int) (Math.abs(endTime.getMillis() - nowTime.getMillis()) / 60000);
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
