/*
 * Binds one Station into a StationViewHolder of the home grid. The logo is loaded with Glide over
 * a placeholder built from the station title, and the logo button opens the station screen only
 * while the grid is enabled. The holder's ProgramGridAdapter loads the station's programmes for
 * the grid's current timestamp, and later time changes reach that adapter through setTimestamp.
 */
package pl.wp.programtv.activity.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;

import pl.wp.programtv.activity.station.ActivityStation;
import pl.wp.programtv.adapters.HomeGridAdapter;
import pl.wp.programtv.adapters.ProgramGridAdapter;
import pl.wp.programtv.componets.PlaceholderTextDrawable;
import pl.wp.programtv.data.model.Station;

/**
 * A station row of the home grid: the station's logo as a button opening its schedule, and its
 * programmes at the grid's time.
 */
public class StationCell implements GridCell {

    private final Station station;
    /**
     * The programme adapter of the last holder this cell was bound to. It is null until the first
     * bind, so an earlier setTimestamp does nothing.
     */
    private ProgramGridAdapter programAdapter;

    public StationCell(Station station) {
        this.station = station;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, final Context context, final HomeGridAdapter adapter) {
        // The cast relies on HomeGridAdapter having created a StationViewHolder for view type 0.
        HomeGridAdapter.StationViewHolder stationHolder = (HomeGridAdapter.StationViewHolder) holder;
        final int sid = station.getSid();
        PlaceholderTextDrawable placeholder = new PlaceholderTextDrawable(context, stationHolder.stationImage, station.getTitle());
        Glide.with(context).load(station.getImg()).placeholder(placeholder).into(stationHolder.stationImage);
        stationHolder.stationButton.setContentDescription(station.getTitle());
        stationHolder.stationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the grid is disabled, as for the programme cells.
                if (adapter.getEnabled()) {
                    ActivityStation.start(context, sid);
                }
            }
        });
        // Kept so that setTimestamp can move the programmes to a new time without another bind.
        programAdapter = stationHolder.programAdapter;
        // The first load uses the grid adapter's timestamp, so a freshly bound row matches the
        // rows already on screen.
        programAdapter.loadPrograms(adapter.getTimestamp(), sid);
    }

    @Override
    public void setTimestamp(long timestamp) {
        if (programAdapter != null) {
            programAdapter.setTimestamp(timestamp);
        }
    }

    @Override
    public int getId() {
        return station.getSid();
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void setItemId(long itemId) {

    }

    @Override
    public int getPriority() {
        return 0;
    }
}
