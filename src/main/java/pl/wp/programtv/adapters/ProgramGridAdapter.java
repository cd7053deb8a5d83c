/*
 * Drives one station's row of three program cells, the first drawn with the large layout.
 * loadPrograms snapshots the first three of the previous programs, queries the station's programs
 * for the given time and calls setTimestamp. setTimestamp redraws when the new first three differ
 * from that snapshot or a change was flagged, sliding cells in from the left when time moves back
 * and from the right otherwise. While no program fills a cell and sync state is 2,
 * onBindViewHolder loops a progress sweep and registers ProgramsChangeListener, whose callback
 * redraws this row and the matching outer rows. With no data and sync state 0 or 1, the first cell
 * offers a reload. The binding flag keeps setTimestamp from notifying while a bind is running.
 */
package pl.wp.programtv.adapters;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.joda.time.DateTime;

import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.broadcast.UpdateDataFromApiBroadcastReceiver;
import pl.wp.programtv.componets.FiftongViewHome;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.logging.DataSyncStatus;
import pl.wp.programtv.logging.DeviceInfo;
import pl.wp.programtv.old.R;
import pl.wp.programtv.service.GetProgramsOnDemandService;

@SuppressWarnings("unchecked")
public class ProgramGridAdapter extends RecyclerView.Adapter {

    /**
     * True only while onBindViewHolder runs; setTimestamp does nothing while it is set.
     */
    private boolean binding;
    /**
     * The outer HomeGridAdapter; its getEnabled gates both program clicks and reloads.
     */
    private FiftongViewHome.FiftongAdapter parentAdapter;
    private RecyclerView recyclerView;
    /**
     * Width of the display in pixels, read once in the constructor; progress widths and the sweep
     * target are derived from it.
     */
    private int screenWidth;
    private io.realm.RealmResults<Station> stations;
    /**
     * Snapshot of up to three programs from the previous results, taken by loadPrograms before it
     * replaces them.
     */
    private List<Program> currentPrograms;
    /**
     * Live results for the loaded station; null until loadPrograms runs, so it must be called
     * before binding or setTimestamp.
     */
    private io.realm.RealmResults<Program> programs;
    private Context context;
    /**
     * Set in the constructor but overwritten with each bound program's start time in
     * bindProgramText.
     */
    private DateTime startTime;
    /**
     * Used by setTimestamp when the new timestamp is earlier than the last one.
     */
    private jp.wasabeef.recyclerview.animators.SlideInLeftAnimator backwardAnimator = new jp.wasabeef.recyclerview.animators.SlideInLeftAnimator(new OvershootInterpolator(1f));
    /**
     * Used by setTimestamp when the new timestamp is the same as or later than the last one.
     */
    private jp.wasabeef.recyclerview.animators.SlideInRightAnimator forwardAnimator = new jp.wasabeef.recyclerview.animators.SlideInRightAnimator(new OvershootInterpolator(1f));
    /**
     * Set by onProgramsChanged so the next setTimestamp redraws even when the first three programs
     * match the snapshot.
     */
    private boolean programsChanged = false;
    /**
     * Last timestamp that drove an animated redraw; it picks the slide direction.
     */
    private long lastTimestamp = 0;

    /**
     * The RecyclerView's context must be an ActivityBase, because the display size is read through
     * its window manager.
     */
    public ProgramGridAdapter(RecyclerView rv, io.realm.RealmResults<Station> data, HomeGridAdapter parentAdapter) {
        recyclerView = rv;
        startTime = DateTime.now();
        context = recyclerView.getContext();
        stations = data;
        this.parentAdapter = parentAdapter;

        Display display = ((ActivityBase) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Only position 0 reports type 1, so only the first cell uses the large layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_grid_big, parent, false);
            viewHolder = new ProgramViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_grid_small, parent, false);
            viewHolder = new ProgramViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder genericHolder, final int position) {
        final ProgramViewHolder viewHolder = (ProgramViewHolder) genericHolder;
        binding = true;

        // Cells past the end of the results show loading, a reload prompt or nothing at all,
        // depending on sync state.
        if (programs.size() > position) {
            viewHolder.program = programs.get(position);
            bindProgress(viewHolder);
            bindHighlight(viewHolder);
            bindProgramText(viewHolder);

            final int id = viewHolder.program.getId();
            // The listener captures this program's id, so a recycled holder gets a new listener on
            // each bind.
            viewHolder.itemView.setOnClickListener(ProgramClickListener.create(this, id));

            // Cancels any sweep left over from when this holder last showed the loading state.
            if (viewHolder.progressView.animate() != null) {
                viewHolder.progressView.animate().cancel();
            }
        } else {
            if (DataSyncStatus.getSyncState() == 2) {
                // A listener is added on each such bind; onProgramsChanged removes them all once
                // results arrive.
                programs.addChangeListener(ProgramsChangeListener.create(this));

                // Moves the sweep fully off the left edge before it animates in.
                viewHolder.progressView.setX(-screenWidth);
                viewHolder.titleView.setText("");
                viewHolder.timeView.setText("");
                viewHolder.itemView.setOnClickListener(null);

                viewHolder.progressView.setVisibility(View.VISIBLE);
                viewHolder.progressView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                final OvershootInterpolator interpolator = new OvershootInterpolator(1.0f);
                // Example: a width of 1080 and a left button of 200 put the target x at 880; the
                // cell at position 2 starts 300 ms late.
                viewHolder.progressView.animate().setInterpolator(interpolator).x(screenWidth - context.getResources().getDimensionPixelSize(R.dimen.DIM_ITEM_GRID_LEFT_BUTTON_WIDTH)).setDuration(2000).setStartDelay(position * 150);
                viewHolder.progressView.animate().setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Restarts the sweep from the left for as long as sync state stays 2; once
                        // the state changes, the sweep ends at its target.
                        if (DataSyncStatus.getSyncState() == 2) {
                            viewHolder.progressView.setX(-screenWidth);
                            viewHolder.progressView.animate().setInterpolator(interpolator).x(screenWidth - context.getResources().getDimensionPixelSize(R.dimen.DIM_ITEM_GRID_LEFT_BUTTON_WIDTH)).setDuration(2000).start();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            } else if (programs.size() == 0 && (DataSyncStatus.getSyncState() == 1 || DataSyncStatus.getSyncState() == 0) && position == 0) {
                // Zero-size layout params hide the progress view.
                viewHolder.progressView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                viewHolder.titleView.setText("Brak danych");
                viewHolder.timeView.setText("");
                // A tap goes to onReloadClicked, which checks the state again before refetching.
                viewHolder.itemView.setOnClickListener(ReloadClickListener.create(this));
            } else {
                // The other two cells are left blank and cannot be clicked.
                viewHolder.titleView.setText("");
                viewHolder.timeView.setText("");
                viewHolder.itemView.setOnClickListener(null);
                viewHolder.progressView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            }
        }

        binding = false;
    }

    /**
     * The view is not used; the program screen opens only while the outer adapter is enabled.
     */
    void onProgramClicked(int id, View view){
        if (parentAdapter.getEnabled()) {
            ActivityProgram.start(context, id, false);
        }
    }

    /**
     * When a change brings results, this rebinds, refreshes the matching outer cells by the first
     * program's id, and then removes the change listeners of the programs.
     */
    void onProgramsChanged(io.realm.RealmResults results) {
        if (results.size() > 0) {
            // Setting this ensures that the next setTimestamp call redraws even if the snapshot
            // still matches.
            programsChanged = true;
            notifyDataSetChanged();
            ((HomeGridAdapter) parentAdapter).refreshItemsFor(((Program) results.get(0)).getStationId());
            programs.removeChangeListeners();
        }
    }

    /**
     * Works only while sync state is not 2, so no second fetch starts while the loading sweep is
     * shown; the rebind afterwards shows whichever state applies.
     */
    void onReloadClicked(View view){
        if (parentAdapter.getEnabled() && DataSyncStatus.getSyncState() != 2) {
            UpdateDataFromApiBroadcastReceiver.triggerBackgroundFetch(context);
            Toast.makeText(context, "Odświeżanie danych", Toast.LENGTH_SHORT).show();
            notifyDataSetChanged();
        }
    }

    public class ProgramViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView, titleView;
        public RelativeLayout fullLayout;
        public Program program;
        public FrameLayout progressView;
        public FiftongViewHome.FiftongAdapter adapterCallback;

        public ProgramViewHolder(View view) {
            super(view);

            timeView = (TextView) view.findViewById(R.id.time_cell_grid_txt);
            titleView = (TextView) view.findViewById(R.id.title_cell_grid_txt);
            fullLayout = (RelativeLayout) view.findViewById(R.id.cell_grid_big_full_layout);
            adapterCallback = parentAdapter;
            progressView = (FrameLayout) view.findViewById(R.id.cell_grid_progress);
        }
    }

    private void bindProgramText(ProgramViewHolder viewHolder) {
        // Built from getStartTimeInMillis, so the start time is read in milliseconds here.
        startTime = new DateTime(viewHolder.program.getStartTimeInMillis());
        viewHolder.timeView.setText(TimeUtils.formatHourMinute(startTime.getHourOfDay(), startTime.getMinuteOfHour()));
        viewHolder.titleView.setText(viewHolder.program.getTitle());
    }

    /**
     * Highlighted programs get the recommended background and progress colours; all others get
     * white with the normal progress colour.
     */
    private void bindHighlight(ProgramViewHolder viewHolder) {
        if (!viewHolder.program.isHighlighted()) {
            viewHolder.fullLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));
            viewHolder.progressView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorGridProgress));
        } else {
            viewHolder.fullLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorGridRecomennded));
            viewHolder.progressView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorGridProgressRecommended));
        }
    }

    private void bindProgress(ProgramViewHolder viewHolder) {
        // The width left of the left button is scaled by getPercentageProgress for the current
        // time in seconds. Example: 1080 - 200 = 880 and a value of 0.3 give 264 px. A result of 0
        // or less hides the bar.
        int widthProgress = (int) ((screenWidth - context.getResources().getDimensionPixelSize(R.dimen.DIM_ITEM_GRID_LEFT_BUTTON_WIDTH)) * viewHolder.program.getPercentageProgress(System.currentTimeMillis() / 1000L));
        if (widthProgress > 0) {
            viewHolder.progressView.setVisibility(View.VISIBLE);
            viewHolder.progressView.setLayoutParams(new RelativeLayout.LayoutParams(widthProgress, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            viewHolder.progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Always three cells, however many programs the results hold.
     */
    @Override
    public int getItemCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 0;
    }

    /**
     * The snapshot must be taken before programs is replaced, because setTimestamp compares the
     * new results against it.
     */
    public void loadPrograms(long time, int stationId) {
        if (programs != null && programs.size() > 0) {
            if (programs.size() > 2) {
                // Keeps the first three programs when there are more than two, otherwise all of
                // them.
                currentPrograms = programs.subList(0, 3);
            } else {
                currentPrograms = programs.subList(0, programs.size());
            }
        } else if (DataSyncStatus.getSyncState() == 2) {
            // Only when there was nothing loaded before and sync state is 2, this asks the
            // on-demand service for this station and time.
            GetProgramsOnDemandService.start(context, stationId, time);
        }

        programs = queryPrograms(time, stationId);
        // The query time doubles as the timestamp that picks the slide direction.
        setTimestamp(time);
    }

    public void setTimestamp(long timeStamp) {
        if (!binding) {
            // At most three programs count toward the comparison, the same number the row shows.
            int compareSize = programs.size() >= 3 ? 3 : programs.size();

            // Example: the snapshot holds A, B, C and the new first three are A, B, D, so
            // containsAll fails and the row redraws. Matching programs and no flag leave the row
            // as it is.
            if (programs == null || programsChanged || currentPrograms == null || currentPrograms.size() != compareSize || !currentPrograms.containsAll(programs.subList(0, programs.size() <= 2 ? programs.size() : 3))) {
                programsChanged = false;

                if (DeviceInfo.hasFourOrMoreCores()) {

                    // An earlier timestamp slides the cells in from the left; the same or a later
                    // one slides them in from the right.
                    if (lastTimestamp > timeStamp) {
                        recyclerView.setItemAnimator(backwardAnimator);
                    } else {
                        recyclerView.setItemAnimator(forwardAnimator);
                    }

                    // Sets a 200 ms add duration on whichever animator was just chosen.
                    recyclerView.getItemAnimator().setAddDuration(200);

                    // Updated only on this path, so devices with fewer cores never change it.
                    lastTimestamp = timeStamp;

                    try {
                        // The count stays three: the shown cells are replaced, so they are
                        // announced removed before the new ones are announced inserted.
                        notifyItemRangeRemoved(0, getItemCount());
                        notifyItemRangeInserted(0, getItemCount());
                    } catch (Exception e) {
                        Log.d("AdapterGridHomePrograms", recyclerView.isComputingLayout() + " setPrograms: crash notify: " + e.getLocalizedMessage());
                    }
                } else {
                    // Devices with fewer than four cores redraw the row with no slide animation.
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns the station's programs still running at time or starting before time + offset, in
     * ascending start order. Example: with time 1000, a program ending at 1000 is kept and one
     * starting at 44200 is left out.
     */
    private io.realm.RealmResults<Program> queryPrograms(long time, int stationId) {
        int offset = 43200;
        return io.realm.Realm.getDefaultInstance().where(Program.class)
                .greaterThanOrEqualTo("endTime", time)
                .equalTo("stationId", stationId)
                .lessThan("startTime", time + offset)
                .findAllSorted("startTime", io.realm.Sort.ASCENDING);
    }
}
