/*
 * Backs a two-section channel picker list: a header, the owned stations, a second header, then the
 * stations not owned, all read from live Realm query results. Tapping a station row flips its
 * favorite flag in an async Realm transaction. If the station was not owned, that transaction also
 * marks it owned and asks the web service for its programs, which a callback writes to Realm in a
 * second transaction. Change listeners on both result sets refresh the list and enable the host
 * activity's confirm button only while some station in the database is a favorite.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.realm.RealmResults;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import pl.wp.programtv.activity.settings.ActivitySettingsChooseChannels;
import pl.wp.programtv.componets.PlaceholderTextDrawable;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.data.ws.responses.IWsResponse;
import pl.wp.programtv.old.R;

/**
 * Adapter classes for Recycler View
 */
public class ChannelChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host screen whose confirm button the change listeners toggle; the constructor casts the
     * given Activity to this type, so any other activity fails there with ClassCastException.
     */
    private ActivitySettingsChooseChannels activity;
    /**
     * Supplies the Realm and web service used by every query and transaction in the adapter and
     * its row holders; release() closes it.
     */
    private DataProvider realmProvider;
    /**
     * Stations with owned == true, listed between the two headers; its size fixes where the second
     * header sits and how all later positions map to data.
     */
    private io.realm.RealmResults<Station> ownedStations;
    private io.realm.RealmResults<Station> notOwnedStations;

    /**
     * Both sections are filtered from the given results on the owned flag, so a station that
     * becomes owned leaves one set and joins the other when Realm notifies the listeners.
     */
    public ChannelChoiceAdapter(Activity activity, io.realm.RealmResults<Station> stations) {
        this.activity = (ActivitySettingsChooseChannels) activity;
        realmProvider = new DataProvider(this.activity.getApplicationContext());
        this.ownedStations = queryOwned(stations);
        this.ownedStations.addChangeListener(new RealmChangeListener<RealmResults<Station>>() {
            @Override
            public void onChange(RealmResults<Station> elements) {
                // hasFavorites counts favorites across the whole Station table, not only the
                // passed-in results, so the button reflects the entire database.
                if (hasFavorites()) {
                    ChannelChoiceAdapter.this.activity.getConfirmButton().setEnabled(true);
                } else {
                    ChannelChoiceAdapter.this.activity.getConfirmButton().setEnabled(false);
                }
                // A full refresh is needed because any size change in either set shifts the second
                // header and every row after it.
                notifyDataSetChanged();
            }
        });
        this.notOwnedStations = queryNotOwned(stations);
        // Both sets need a listener: a toggle on a not-owned station changes both sets at once,
        // and a favorite change inside one set notifies only that set.
        this.notOwnedStations.addChangeListener(new RealmChangeListener<RealmResults<Station>>() {
            @Override
            public void onChange(RealmResults<Station> elements) {
                if (hasFavorites()) {
                    ChannelChoiceAdapter.this.activity.getConfirmButton().setEnabled(true);
                } else {
                    ChannelChoiceAdapter.this.activity.getConfirmButton().setEnabled(false);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Query database for favorites
     * @return true if any station is marked as favorite
     */
    private boolean hasFavorites() {
        long count = this.realmProvider.openDatabase()
                .getRealm()
                .where(Station.class)
                .equalTo("favorite", true)
                .count();
        return count > 0;
    }

    /**
     * findAll returns live results, so later writes to a station's owned flag show up here without
     * querying again.
     */
    private RealmResults<Station> queryOwned(RealmResults<Station> stations) {
        return stations.where()
                .equalTo("owned", true)
                .findAll();
    }

    private RealmResults<Station> queryNotOwned(RealmResults<Station> stations) {
        return stations.where()
                .equalTo("owned", false)
                .findAll();
    }

    /**
     * Two rows are always added for the headers, e.g. 3 owned and 5 not-owned stations give 10
     * items; with no stations the list still shows both headers.
     */
    @Override
    public int getItemCount() {
        if (this.ownedStations == null && this.notOwnedStations == null) {
            return 2;
        }
        return this.ownedStations.size() + this.notOwnedStations.size() + 2;
    }

    /**
     * Type 0 is a header and 1 a station row; with 3 owned stations the headers sit at positions 0
     * and 4, stations at 1 to 3 and from 5 on.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 || position == this.ownedStations.size() + 1) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The branches follow getItemViewType, so the holder casts below match the holder created
        // for that position.
        if (position >= 1 && position <= this.ownedStations.size()) {
            // The holder constructor does not look up badge, so it is hidden only when a holder
            // has one set.
            if (((StationViewHolder) holder).badge != null) {
                ((StationViewHolder) holder).badge.setVisibility(View.GONE);
            }
            // Owned rows start right after the first header, so position 1 maps to index 0.
            final Station station = this.ownedStations.get(position - 1);
            // Owned logos load as bitmaps with the source image cached on disk; if loading fails,
            // the logo shows a drawable built from the station title.
            Glide.with(this.activity)
                    .load(station.getImg())
                    .asBitmap()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new BitmapImageViewTarget(((StationViewHolder) holder).logo) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);

                            Drawable textDrawable = new PlaceholderTextDrawable(
                                    ChannelChoiceAdapter.this.activity,
                                    ((StationViewHolder) holder).logo,
                                    station.getTitle()
                            );
                            ((StationViewHolder) holder).logo.setImageDrawable(textDrawable);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Only a non-null bitmap replaces what the logo currently shows.
                            if (resource != null) {
                                ((StationViewHolder) holder).logo.setImageBitmap(resource);
                            }
                        }

                    });
            ((StationViewHolder) holder).title.setText(station.getTitle());
            ((StationViewHolder) holder).favoriteCheck.setChecked(station.isFavorite());
            ((StationViewHolder) holder).station = station;

        } else if (position > this.ownedStations.size() + 1) {
            if (((StationViewHolder) holder).badge != null) {
                ((StationViewHolder) holder).badge.setVisibility(View.GONE);
            }
            // Skips both headers and the owned rows: with 3 owned stations, position 5 maps to
            // index 0 of notOwnedStations.
            final Station station = this.notOwnedStations.get(position - 2 - this.ownedStations.size());
            // Not-owned logos use a plain Glide load with no title placeholder on failure.
            Glide.with(this.activity).load(station.getImg()).into(((StationViewHolder) holder).logo);
            ((StationViewHolder) holder).title.setText(station.getTitle());
            ((StationViewHolder) holder).favoriteCheck.setChecked(station.isFavorite());
            ((StationViewHolder) holder).station = station;

        } else if (position == 0) {
            ((HeaderViewHolder) holder).titleView.setText(
                    this.activity.getResources().getString(R.string.STR_ACTIVITY_SETTINGS_CHANNEL_CHOICE_OWNED)
            );

        } else {
            ((HeaderViewHolder) holder).titleView.setText(
                    this.activity.getResources().getString(R.string.STR_ACTIVITY_SETTINGS_CHANNEL_CHOICE_NOT_OWNED)
            );
        }
    }

    /**
     * Holds the title view of a section header; the text is set on bind according to position.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public HeaderViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.channel_choice_header);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Must agree with getItemViewType: 0 inflates the header layout, any other value a station
        // row.
        if (viewType == 0) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station_activity_settings_channel_choice, parent, false);
            holder = new HeaderViewHolder(headerView);
        } else {
            View stationView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_softgate, parent, false);
            holder = new StationViewHolder(stationView);
        }
        return holder;
    }

    /**
     * An inner class so it can reach the adapter's provider; each row toggles the station that was
     * last bound to it.
     */
    public class StationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public ImageView logo;
        public CheckBox favoriteCheck;
        public TextView badge;
        public Station station;

        public StationViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_activity_softgate_title);
            logo = (ImageView) view.findViewById(R.id.item_activity_softgate_img);
            favoriteCheck = (CheckBox) view.findViewById(R.id.item_softgate_radio);
            // The whole row, not only the checkbox, triggers the toggle.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            applyFavorite(this.station, !this.station.isFavorite());
        }

        private void applyFavorite(Station station, boolean isFavorite) {
            // The checkbox changes at once, before the async write commits and the change listener
            // rebinds the row.
            favoriteCheck.setChecked(isFavorite);
            int stationId = station.getSid();
            DataProvider provider = ChannelChoiceAdapter.this.realmProvider;
            // Only the sid and flag go to the background transaction; the station itself is looked
            // up again there.
            provider.openDatabase().getRealm().executeTransactionAsync(FavoriteUpdateTransaction.create(this, stationId, isFavorite));
        }

        /**
         * Operation in Realm Transaction context
         * @param stationId Station ID
         * @param isFavorite Is marked as favorite
         * @param realm Reference to realm transaction
         */
        void updateStation(int stationId, boolean isFavorite, io.realm.Realm realm) {
            // Runs inside the async transaction, so the station is read again by sid from that
            // transaction's Realm instead of using the UI thread's managed object.
            Station station = realm
                    .where(Station.class)
                    .equalTo("sid", stationId)
                    .findFirst();

            station.setFavorite(isFavorite);
            // Choosing a not-owned station makes it owned, moving it into the first section, and
            // requests its programs, which ProgramsResponseListener later saves.
            if (!station.isOwned()) {
                station.setOwned(true);
                int sid = station.getSid();
                ChannelChoiceAdapter.this.realmProvider.getWebService().getStationPrograms(sid, ProgramsResponseListener.create(this));
            }
            // A favorite gets a position equal to the favorite count read through the adapter's
            // provider; an unfavorited station gets Integer.MAX_VALUE.
            if (isFavorite) {
                station.setFavouritePosition(countFavorites());
            } else {
                station.setFavouritePosition(Integer.MAX_VALUE);
            }
        }

        /**
         * Writes through the default Realm on whatever thread the callback arrives on; the finally
         * block closes that instance even when the write throws.
         */
        void saveProgramsAsync(IWsResponse response) {
            io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
            try {
                realm.executeTransaction(ProgramsSaveTransaction.create(this, response));
            } finally {
                realm.close();
            }
        }

        void storePrograms(IWsResponse response, io.realm.Realm realm) {
            // 304 means the stored programs are still current
            if (response.isSuccessful() && response.getHttpCode() != 304) {
                List<Program> programs = (List<Program>) response.getData();
                // Remove stored programs overlapping each fetched one before saving
                for (Program program : programs) {
                    // For example, a fetched program from 10:00 to 11:00 deletes the stored
                    // programs of that station starting at or after 10:00 and before 11:00.
                    ChannelChoiceAdapter.this.realmProvider.openDatabase().getRealm().where(Program.class)
                            .equalTo("stationId", program.getStationId())
                            .greaterThanOrEqualTo("startTime", program.getStartTime())
                            .lessThan("startTime", program.getEndTime())
                            .findAll().deleteAllFromRealm();
                }
                // Inserts the fetched programs, or updates rows that have the same primary key.
                realm.copyToRealmOrUpdate((Collection) response.getData());
            }
        }
    }

    /**
     * Same count as hasFavorites, narrowed to int so it can be used as a favorite position.
     */
    private int countFavorites() {
        return (int) this.realmProvider.openDatabase()
                .getRealm()
                .where(Station.class)
                .equalTo("favorite", true)
                .count();
    }

    /**
     * Replaces the set without adding a change listener or notifying the view, so the caller must
     * refresh the list.
     */
    public void setOwnedStations(RealmResults stations) {
        this.ownedStations = stations;
    }

    public void setNotOwnedStations(RealmResults stations) {
        this.notOwnedStations = stations;
    }

    private void setFavorite(io.realm.Realm realm, Integer id, boolean isFavorite) {
        Station station = realm
                .where(Station.class)
                .equalTo("sid", id)
                .findFirst();

        // A station deleted since its id was collected is skipped.
        if (station != null) {
            station.setFavorite(isFavorite);
        }
    }

    /**
     * Gives every station in both sections the same favorite flag. The ids are copied on the
     * calling thread first because Realm results cannot be read on the async transaction's thread.
     */
    public void updateFavorites(final boolean isFavorite) {
        final ArrayList<Integer> ownedIds = new ArrayList<>();
        final ArrayList<Integer> notOwnedIds = new ArrayList<>();
        for (Station station: this.ownedStations) {
            ownedIds.add(station.getSid());
        }
        for (Station station: this.notOwnedStations) {
            notOwnedIds.add(station.getSid());
        }
        this.realmProvider.openDatabase().getRealm().executeTransactionAsync(new io.realm.Realm.Transaction() {
            @Override
            public void execute(io.realm.Realm r) {
                for (Integer id: ownedIds) {
                    setFavorite(r, id, isFavorite);
                }
                for (Integer id: notOwnedIds) {
                    setFavorite(r, id, isFavorite);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // Runs on the calling thread after the commit, so the view refreshes with the new
                // flags.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Closes the DataProvider opened in the constructor.
     */
    public void release() {
        if (this.realmProvider != null)
            this.realmProvider.close();
    }
}
