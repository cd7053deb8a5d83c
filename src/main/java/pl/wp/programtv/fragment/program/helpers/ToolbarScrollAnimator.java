/*
 * Animates the program screen's header as holder.scrollView scrolls. The constructor installs
 * ScrollChangeAdapter, which feeds every scroll change to onScrollChanged, plus a one-shot layout
 * listener that stores the station title's laid-out height in filterHeight. onScrollChanged
 * compares scrollY with two thresholds and calls the show/hide and collapse/expand methods; the
 * flags filterVisible and topCellVisible let each animation start only when its state actually
 * flips. Every ValueAnimator reports its frames through a small listener class back to one of the
 * package-private setters, which write the value into a view's layout params.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.support.v7.app.AppCompatActivity;
import android.animation.ValueAnimator;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.fragment.audition.AuditionViews;
import pl.wp.programtv.old.R;

public class ToolbarScrollAnimator extends BaseProgramCell {

    /**
     * Kept so that unregisterLayoutListener can remove the exact instance that was added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener scrollLayoutListener;

    /**
     * True while the rerun and series margins are at 0, which is the start state and the state
     * after collapseTopCell; expandTopCell sets it to false.
     */
    private boolean topCellVisible = true;
    /**
     * True while the head cell is at full height. It starts true, so the first hide really
     * animates and a show before any hide is skipped.
     */
    private boolean filterVisible = true;

    /**
     * Station title height from the first layout pass. It stays 0 until then, and in that case the
     * title height animations run from 0 to 0.
     */
    private int filterHeight = 0;

    public ToolbarScrollAnimator(AuditionViews views) {
        super(views);

        setupScrollListener();
        registerLayoutListener();
    }

    /**
     * Nothing to bind: this cell reacts only to scroll and layout events.
     */
    @Override
    protected void bindProgram() {

    }

    private void setupScrollListener() {
        holder.scrollView.setOnScrollChangeListener(ScrollChangeAdapter.create(this));
    }

    /**
     * Each pair of checks is complementary, so every scroll event calls exactly one of
     * expand/collapse and one of hide/show; the flags inside those methods skip the animations
     * when the state is unchanged. For example, scrollY 5 collapses and 11 expands. For the
     * filter, with a title top of 400 px and a 3x spacing of 48 px, the threshold is 352: scrollY
     * 352 shows the bar and 353 hides it.
     */
    void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Top cell
        if (scrollY > 10) {
            expandTopCell();
        }
        if (scrollY <= 10) {
            collapseTopCell();
        }

        // Overlay toolbar
        if (scrollY > holder.title.getTop() -
                context.getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING_3X)){
            hideFilterBar();
        }
        if (scrollY <= holder.title.getTop() -
                context.getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING_3X)) {
            showFilterBar();
        }

    }

    /**
     * Casts context to ActivityProgram, so the hosting activity must be one. The activity title is
     * hidden on every call, while the animations below run only on the switch from hidden to
     * visible.
     */
    private void showFilterBar() {
        ((ActivityProgram)context).setTitleVisible(false);

        if (!filterVisible) {

            // Animate filter height
            filterVisible = true;

            // Starts from the head cell's current height, so if a hide is still under way the grow
            // begins from that partial height.
            ValueAnimator animation = ValueAnimator.ofInt(holder.headCell.getHeight(),
                    context.getResources().getDimensionPixelSize(R.dimen.DIM_FRAGMENT_HOME_TOOLBAR_WITH_NOTYFICATION_BAR));
            // All header animations share the same 200 ms duration, so the parts move together.
            animation.setDuration(200);
            animation.addUpdateListener(FilterShowUpdateListener.create(this));
            animation.start();

            // Reminder
            ScaleAnimation reminderAnim = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, ScaleAnimation.RELATIVE_TO_SELF,
                    1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            // setFillAfter keeps the final scale after the animation ends; these view animations
            // change only drawing, not layout. The reminder scales around its right edge and
            // vertical centre.
            reminderAnim.setFillAfter(true);
            reminderAnim.setDuration(200);

            if (holder.reminderButton.getVisibility() == View.VISIBLE)
                holder.reminderButton.startAnimation(reminderAnim);

            // Station image
            ScaleAnimation imageAnim = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, ScaleAnimation.RELATIVE_TO_SELF,
                    0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            // The station image scales around its left edge instead, so it stays anchored at the
            // start of the header.
            imageAnim.setFillAfter(true);
            imageAnim.setDuration(200);

            holder.stationImage.startAnimation(imageAnim);

            // Station title
            ValueAnimator stationTitleAnimator = ValueAnimator.ofInt(0, filterHeight);
            // Grows the station title's layout height from 0 to filterHeight, undoing the shrink
            // done in hideFilterBar.
            stationTitleAnimator.setDuration(200);
            stationTitleAnimator.addUpdateListener(ToolbarShowUpdateListener.create(this));
            stationTitleAnimator.start();

            ScaleAnimation stationTitleAnim = new ScaleAnimation(0.8f, 1f, 0.0f, 1f, ScaleAnimation.RELATIVE_TO_SELF,
                    1f, ScaleAnimation.RELATIVE_TO_SELF, 0f);
            // Runs together with the height animator: the height scale grows from 0 and the width
            // scale from 0.8, pivoted at the title's top-right corner.
            stationTitleAnim.setFillAfter(true);
            stationTitleAnim.setDuration(200);

            holder.stationTitle.startAnimation(stationTitleAnim);


            // Toolbar title
            if (program.isValid() && program.isLoaded() && ((AppCompatActivity) fragment.getActivity()).getSupportActionBar() != null)
                ((AppCompatActivity) fragment.getActivity()).getSupportActionBar().setTitle("");
        }

    }

    /**
     * Casts to RelativeLayout.LayoutParams, so headCell must sit in a RelativeLayout. Calling
     * setLayoutParams after changing the height requests a new layout; editing the params object
     * alone would not.
     */
    void setFilterHeightForShow(ValueAnimator animation) {
        // Filter FULL size
        RelativeLayout.LayoutParams animParams = (RelativeLayout.LayoutParams) holder.headCell.getLayoutParams();
        animParams.height = (int) animation.getAnimatedValue();

        holder.headCell.setLayoutParams(animParams);

    }

    /**
     * Same write as setFilterHeightForShow, but applied to the station title's height.
     */
    void setToolbarHeightForShow(ValueAnimator animation) {
        // Station title
        final RelativeLayout.LayoutParams stationParam = (RelativeLayout.LayoutParams) holder.stationTitle.getLayoutParams();
        stationParam.height = (int) animation.getAnimatedValue();

        holder.stationTitle.setLayoutParams(stationParam);
    }

    /**
     * Runs only on the switch from visible to hidden. The activity title is shown only when the
     * program exists, is loaded and is valid.
     */
    private void hideFilterBar() {
        if (filterVisible) {

            if (program != null && program.isLoaded() && program.isValid())
                ((ActivityProgram)context).setTitleVisible(true);

            filterVisible = false;

            // Animate filter height
            ValueAnimator animation = ValueAnimator.ofInt(holder.headCell.getHeight(),
                        context.getResources().getDimensionPixelSize(R.dimen.DIM_FRAGMENT_FILTR_HEIGHT));
            animation.setDuration(200);
            animation.addUpdateListener(FilterHideUpdateListener.create(this));
            animation.start();

            // Reminder
            ScaleAnimation reminderAnim = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, ScaleAnimation.RELATIVE_TO_SELF,
                    1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            // Reverse of the show animation: scales from full size down to 0.8 around the same
            // pivot, and fill-after holds it small until the next show.
            reminderAnim.setFillAfter(true);
            reminderAnim.setDuration(200);

            if (holder.reminderButton.getVisibility() == View.VISIBLE)
                holder.reminderButton.startAnimation(reminderAnim);

            // Station title
            ValueAnimator stationTitleAnimator = ValueAnimator.ofInt(filterHeight, 0);
            // The title height runs from filterHeight down to 0, the opposite of showFilterBar's
            // range.
            stationTitleAnimator.setDuration(200);
            stationTitleAnimator.addUpdateListener(ToolbarHideUpdateListener.create(this));
            stationTitleAnimator.start();

            // Station image
            ScaleAnimation imageAnim = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, ScaleAnimation.RELATIVE_TO_SELF,
                    0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            imageAnim.setFillAfter(true);
            imageAnim.setDuration(200);

            holder.stationImage.startAnimation(imageAnim);


            // Toolbar title
            if (program.isValid() && program.isLoaded() && ((AppCompatActivity) fragment.getActivity()).getSupportActionBar() != null)
                ((AppCompatActivity) fragment.getActivity()).getSupportActionBar().setTitle(program.getTitle());
        }

    }

    /**
     * Same body as setFilterHeightForShow; the animator's range decides whether the head cell
     * grows or shrinks.
     */
    void setFilterHeightForHide(ValueAnimator animation) {
        // Filter SMALL size
        RelativeLayout.LayoutParams animParams = (RelativeLayout.LayoutParams) holder.headCell.getLayoutParams();
        animParams.height = (int) animation.getAnimatedValue();

        holder.headCell.setLayoutParams(animParams);
    }

    /**
     * Counterpart of setToolbarHeightForShow, driven by the filterHeight-to-0 animator.
     */
    void setToolbarHeightForHide(ValueAnimator animation) {
        // Station title
        final RelativeLayout.LayoutParams stationParam = (RelativeLayout.LayoutParams) holder.stationTitle.getLayoutParams();
        stationParam.height = (int) animation.getAnimatedValue();

        holder.stationTitle.setLayoutParams(stationParam);
    }



    /**
     * Brings the rerun and series views back into place: with a DIM_TOP_CELL_AFTER_COLLAPSE of 40
     * px, the margins run from -40 to 0. It runs only when topCellVisible was false, and it always
     * starts from the full dimension rather than the current margin.
     */
    private void collapseTopCell() {
        if (!topCellVisible) {
            topCellVisible = true;

            // Top cell animation
            ValueAnimator animation = ValueAnimator.ofInt(context.getResources()
                    .getDimensionPixelSize(R.dimen.DIM_TOP_CELL_AFTER_COLLAPSE), 0);
            animation.setDuration(200);
            animation.addUpdateListener(MarginCollapseListener.create(this));
            animation.start();
        }
    }

    /**
     * setMarginsForCollapse and setMarginsForExpand have the same body; only the animator's range
     * differs. ofInt animators report boxed Integers, hence the cast. The value is negated and
     * applied to both views, so they move by the same amount.
     */
    void setMarginsForCollapse(ValueAnimator animation) {
        RelativeLayout.LayoutParams rerunParams = (RelativeLayout.LayoutParams) holder.rerun.getLayoutParams();
        RelativeLayout.LayoutParams seriesParams = (RelativeLayout.LayoutParams) holder.serialReminderSet.getLayoutParams();

        final Integer size = (Integer) animation.getAnimatedValue();
        rerunParams.topMargin = size * -1;

        holder.rerun.setLayoutParams(rerunParams);

        seriesParams.topMargin = size * -1;

        holder.serialReminderSet.setLayoutParams(seriesParams);
    }

    /**
     * Opposite of collapseTopCell: the margins run from 0 to minus DIM_TOP_CELL_AFTER_COLLAPSE,
     * pulling the rerun and series views upward. It runs only when topCellVisible is true.
     */
    private void expandTopCell() {
        if (topCellVisible) {

            topCellVisible = false;

            // Top cell animation
            ValueAnimator animation = ValueAnimator.ofInt(0, context.getResources()
                    .getDimensionPixelSize(R.dimen.DIM_TOP_CELL_AFTER_COLLAPSE));
            animation.setDuration(200);
            animation.addUpdateListener(MarginExpandListener.create(this));
            animation.start();
        }
    }

    /**
     * Same write as setMarginsForCollapse, fed by the 0-to-dimension animator.
     */
    void setMarginsForExpand(ValueAnimator animation) {
        RelativeLayout.LayoutParams rerunParams = (RelativeLayout.LayoutParams) holder.rerun.getLayoutParams();
        RelativeLayout.LayoutParams seriesParams = (RelativeLayout.LayoutParams) holder.serialReminderSet.getLayoutParams();

        final Integer size = (Integer) animation.getAnimatedValue();
        rerunParams.topMargin = size * -1;

        holder.rerun.setLayoutParams(rerunParams);

        seriesParams.topMargin = size * -1;

        holder.serialReminderSet.setLayoutParams(seriesParams);
    }

    /**
     * Listens on the station title's view tree so that its height can be read once it has been
     * laid out.
     */
    private void registerLayoutListener() {
        scrollLayoutListener = FilterHeightLayoutListener.create(this);
        holder.stationTitle.getViewTreeObserver().addOnGlobalLayoutListener(scrollLayoutListener);
    }

    /**
     * Takes the height on the first global layout and then unregisters. Later layouts, including
     * those caused by the title's own height animations, therefore cannot overwrite filterHeight
     * with an in-between value.
     */
    void saveFilterHeight() {
        filterHeight = holder.stationTitle.getHeight();

        unregisterLayoutListener();
    }

    /**
     * removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN) onward; older versions only
     * have removeGlobalOnLayoutListener.
     */
    private void unregisterLayoutListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.stationTitle.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(scrollLayoutListener);
        } else {
            holder.stationTitle.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(scrollLayoutListener);
        }
    }

}
