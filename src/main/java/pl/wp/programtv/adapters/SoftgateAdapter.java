/*
 * Lists stations from live RealmResults with a checkbox each, letting the user mark which stations
 * are owned. A change listener on the results triggers a full refresh whenever Realm updates them.
 * Clicking a row flips that station's owned flag, and the header row sets all stations at once.
 * Both go through asynchronous Realm transactions built by helper classes that call back into
 * applyStationOwned or applyAllOwned. Unowning a station also clears its favourite flag and sets
 * both its positions to Integer.MAX_VALUE.
 */
package pl.wp.programtv.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;
import pl.wp.programtv.componets.PlaceholderTextDrawable;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.old.R;

public class SoftgateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private DataProvider database;
    /**
     * Live results shown as rows; the change listener is attached only to the results given to the
     * constructor.
     */
    private RealmResults<Station> stations;
    /**
     * Starts as the same results object as stations; the header compares its size with the owned
     * count.
     */
    private List<Station> selected;

    public SoftgateAdapter(RealmResults<Station> results, Activity activity) {

        stations = results;
        stations.addChangeListener(SoftgateChangeListener.create(this));

        selected = results;

        this.activity = activity;

        database = new DataProvider(this.activity.getApplicationContext());
    }

    /**
     * Ignores the changed data and redraws every row.
     */
    void onStationsChanged(RealmResults data) {
        notifyDataSetChanged();
    }

    /**
     * Swaps the shown results without calling notifyDataSetChanged and without attaching the
     * change listener.
     */
    public void setStations(RealmResults value) {
        stations = value;
    }

    @Override
    public int getItemCount() {
        return stations != null ? stations.size() + 0  : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position < 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position >= 0) {
            bindStation(holder, position);
        }
        else {
            ((SoftgateHeaderHolder)holder).checkAll.setChecked(selected.size() == ownedStations().size());

            if (stations.size() != selected.size()) {
                ((SoftgateHeaderHolder)holder).topBar.setVisibility(View.GONE);
            }
            else {
                ((SoftgateHeaderHolder)holder).topBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Queries the provider's Realm for owned stations, ordered by favourite position and then by
     * position; callers here only use its size.
     */
    private List<Station> ownedStations() {
        return database.openDatabase().getRealm().where(Station.class).equalTo("owned", true).findAll()
                .sort("favouritePosition", Sort.ASCENDING, "position", Sort.ASCENDING);
    }

    /**
     * Hides the subtitle when the layout has one, loads the logo with Glide, then sets the title,
     * the checkbox and the station that the click handler toggles.
     */
    private void bindStation(final RecyclerView.ViewHolder holder, int position) {

        if (((SoftgateItemHolder)holder).subtitle != null)
            ((SoftgateItemHolder)holder).subtitle.setVisibility(View.GONE);

        final Station station = stations.get(position + 0);

        // The source image is cached on disk and shown without animation; a failed load swaps in a
        // placeholder drawn from the station title.
        Glide.with(activity).load(station.getImg())
                .asBitmap()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new BitmapImageViewTarget(((SoftgateItemHolder)holder).logo) {

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {

                        super.onLoadFailed(e, errorDrawable);
                        PlaceholderTextDrawable placeholder = new PlaceholderTextDrawable(activity, ((SoftgateItemHolder)holder).logo, station.getTitle());
                        ((SoftgateItemHolder)holder).logo.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // A null bitmap leaves whatever image the view already had.
                        if (bitmap != null) {
                            ((SoftgateItemHolder)holder).logo.setImageBitmap(bitmap);
                    }
                    }
                });

        ((SoftgateItemHolder)holder).title.setText(station.getTitle());
        ((SoftgateItemHolder)holder).checkBox.setChecked(station.isOwned());

        ((SoftgateItemHolder)holder).station = station;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_view_header_softgate_channel, parent, false);
            vh = new SoftgateHeaderHolder(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_activity_softgate, parent, false);
            vh = new SoftgateItemHolder(v);
        }

        return vh;
    }

    //----------------
    // ITEMS ACTIONS
    //----------------

    private void setAllOwned(boolean value) {

        // Collects every station id, owned or not, on the calling thread, then sets them all to
        // value in one background transaction.
        RealmResults<Station> items = database.openDatabase().getRealm().where(Station.class).findAll();
        final ArrayList<Integer> sids = new ArrayList<>();

        for(Station item : items) {
            sids.add(item.getSid());
        }

        database.openDatabase().getRealm().executeTransactionAsync(SetAllOwnedTransaction.create(this, sids, value));
    }

    /**
     * Runs inside the transaction on Realm's background thread and updates each id in list order
     * with the same value.
     */
    void applyAllOwned(ArrayList<Integer> sids, boolean value, Realm realm) {

        for(int i = 0; i < sids.size(); i++) {

            updateStation(realm, sids.get(i), value, highestPosition() + 1);
        }
    }

    private void setStationOwned(final Station station, boolean value) {

        // Only the sid goes into the transaction, so the Station object is read on the calling
        // thread.
        final int sid = station.getSid();

        database.openDatabase().getRealm().executeTransactionAsync(SetStationOwnedTransaction.create(this, sid, value));
    }

    void applyStationOwned(int sid, boolean value, Realm realm) {

        updateStation(realm, sid, value, highestPosition() + 1);
    }

    /**
     * Returns the largest position among all stations, or 0 when there are none; for example,
     * positions 1, 4 and 2 give 4.
     */
    private int highestPosition() {

        RealmResults<Station> byPosition = database.openDatabase().getRealm().where(Station.class).findAllSorted("position", Sort.DESCENDING);
        return (byPosition != null && byPosition.size() != 0 ? byPosition.first().getPosition() : 0);
    }

    /**
     * Sets owned on the station with this sid. On unowning, it also clears favourite and sets
     * position and favourite position to Integer.MAX_VALUE, which sorts the station last in
     * ascending order. Owning leaves those fields as they are.
     */
    private void updateStation(Realm realm, int sid, boolean value, int position) {

        Station item = realm.where(Station.class).equalTo("sid", sid).findFirst();

        item.setOwned(value);

        if (!value) {
            item.setFavorite(false);
            item.setPosition(Integer.MAX_VALUE);
            item.setFavouritePosition(Integer.MAX_VALUE);
        }
    }

    /**
     * Closes the data provider used for station queries and writes.
     */
    public void release() {

        if(database != null) {
            database.close();
        }
    }

    //----------------
    // VIEW HOLDERS
    //----------------

    public class SoftgateItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView subtitle;
        public TextView title;
        public ImageView logo;
        public CheckBox checkBox;

        /**
         * Set during binding; a click toggles this station's owned flag from its current value.
         */
        public Station station;

        public SoftgateItemHolder(View itemView){
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.item_activity_softgate_title);
            logo = (ImageView) itemView.findViewById(R.id.item_activity_softgate_img);

            checkBox = (CheckBox) itemView.findViewById(R.id.item_softgate_radio);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            setStationOwned(station, !station.isOwned());
        }
    }

    public class SoftgateHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout topBar;

        CheckBox checkAll;
        TextView countText;

        public SoftgateHeaderHolder(View itemView) {
            super(itemView);

            topBar = (LinearLayout) itemView.findViewById(R.id.softgate_top_bar_select_channel);
            checkAll = (CheckBox) itemView.findViewById(R.id.item_softgate_check_all);
            countText = (TextView) itemView.findViewById(R.id.item_activity_softgate_count);
            // The count is written once, from the size of the results at creation time, and is not
            // refreshed on binding.
            countText.setText(String.valueOf(String.format(activity.getResources().getString(R.string.STR_STATION_ADAPTER_CHANNELS), stations.size())));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Sets every station to owned when the owned count differs from the size of selected,
            // and to not owned when they match.
            setAllOwned(selected.size() != ownedStations().size());
        }
    }
}
