/*
 * Shows a list of ItemBinder rows and, on each setItems call, requests adverts and inserts a view
 * for one slot into that list. setItems stores the list, starts the request and refreshes. When a
 * bundle arrives, onAdvertLoaded may add a ViewWrapperBinder at index 1 of the same list and
 * refresh again. Binding and clicks are delegated to the binder at each position.
 */
package pl.wp.programtv.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.melnolia.saggitarius.constructor.SaggitariusAdvert;
import pl.melnolia.saggitarius.utils.AdBundle;
import pl.melnolia.saggitarius.utils.OnAdBundle;
import pl.wp.programtv.data.binder.ItemBinder;
import pl.wp.programtv.data.binder.ViewWrapperBinder;
import pl.wp.programtv.helpers.adverts.AdvertDisplay;
import pl.wp.programtv.old.R;

public class StationAdvertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Held by reference, so the advert insertion changes the very list that was passed to
     * setItems.
     */
    private List<ItemBinder> items;

    public StationAdvertAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // The argument is the view type from getItemViewType, not a row position. Type 1 builds a
        // recommended program row, type 4 an advert container, and any other value leaves holder
        // null.
        switch (position) {
            case 1:
                View v = layoutInflater.inflate(R.layout.item_program_recommended, parent, false);
                holder = new ProgramViewHolder(v);
                break;
            case 4:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_station_advert, parent, false);
                holder = new AdvertViewHolder(v);
                break;
        }
        return holder;

    }

    /**
     * Fires an asynchronous advert request for slot config homeSlotsConfig, 300x300. Results arrive
     * through onAdvertLoaded; failures are only logged and leave the list unchanged.
     */
    private void loadAdvert() {

        // onAdvertLoaded acts on whatever list items holds when a bundle arrives. After another
        // setItems call, that is the newer list.
        SaggitariusAdvert.SagittaRXiusAdvert(new AdBundle.Builder()
                .withSiteUrl("https://site.example")
                .withContentArray(new ArrayList<>())
                .withWidth(300)
                .withHeight(300)
                .withContext(context)
                .withRekId(235025)
                .withSlotsConfig(AdvertDisplay.homeSlotsConfig)
                .build())
                .subscribe(onBundle -> {
                    // Every emitted bundle goes through onAdvertLoaded, including bundles for
                    // slots that it ignores.
                    onAdvertLoaded(onBundle);
                }, throwable -> {
                    Log.e("AdapterAdvertStation", "loadAdvert: error!", throwable);
                }, () -> {
                    Log.d("AdapterAdvertStation", "loadAdvert: completed!");
                });
    }

    void onAdvertLoaded(OnAdBundle onAdBundle) {
        // The advert from slot "005" is shown as the second item of the list
        if (onAdBundle.getSlot().equals("005")) {
            View view = onAdBundle.getSaggitariusAdvert().getAdvertView(onAdBundle.getSlot(), null, null);
            // The guard needs at least two rows, so the advert lands between existing rows. For
            // example, items [A, B, C] become [A, advert, B, C], and with one row or none the
            // advert is dropped.
            if (items.size() > 1) {
                // Each matching bundle inserts another wrapper, so two matching bundles for one
                // list give two advert rows.
                items.add(1, new ViewWrapperBinder(view));
                notifyDataSetChanged();
            }
        }
        // Logged for every bundle, whether or not it was inserted.
        Log.d("AdapterAdvertStation", "loadedAdvert slot: " + onAdBundle.getSlot());
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        items.get(position).bind(holder, context);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    public void setItems(List<ItemBinder> stations) {
        this.items = stations;
        // Every call starts a new request, so an advert row can be added after each list
        // replacement once its bundle arrives. The notify below covers the new list, and
        // onAdvertLoaded notifies again after inserting.
        loadAdvert();
        notifyDataSetChanged();
    }


    public static class AdvertViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public AdvertViewHolder(View v) {
            super(v);
            container = (LinearLayout) v.findViewById(R.id.adapter_grid_commercial);
        }

    }

    /**
     * Non-static so onClick can reach the adapter's current items.
     */
    public class ProgramViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView startTimeView;
        public TextView endTimeView;
        public TextView stationView;
        public TextView liveView;
        public TextView firstCategoryView;
        public TextView secondCategoryView;
        public TextView titleView;
        public FrameLayout progressView;
        public RelativeLayout background;
        public ImageView recommendedView;
        public ImageView favouriteView;
        public LinearLayout reminderView;
        public TextView reminderTimeView;
        public int position;
        public ImageView photoView;

        public ProgramViewHolder(View v) {
            super(v);
            startTimeView = (TextView) v.findViewById(R.id.item_program_recommended_activity_hour_beginning);
            endTimeView = (TextView) v.findViewById(R.id.item_program_recommended_activity_hour_end);
            stationView = (TextView) v.findViewById(R.id.item_program_recommended_activity_station);
            liveView = (TextView) v.findViewById(R.id.item_program_recommended_activity_live);
            firstCategoryView = (TextView) v.findViewById(R.id.item_program_recommended_activity_genre_1);
            secondCategoryView = (TextView) v.findViewById(R.id.item_program_recommended_activity_genre_2);
            titleView = (TextView) v.findViewById(R.id.item_program_recommended_activity_title);
            progressView = (FrameLayout) v.findViewById(R.id.item_program_recommended_progressbar);
            background = (RelativeLayout) v.findViewById(R.id.item_program_recommended_background);
            recommendedView = (ImageView) v.findViewById(R.id.item_program_recommended_recommended);
            favouriteView = (ImageView) v.findViewById(R.id.item_program_recommended_favourite);
            reminderView = (LinearLayout) v.findViewById(R.id.item_program_recommended_reminder);
            reminderTimeView = (TextView) v.findViewById(R.id.item_program_recommended_reminder_time);
            photoView = (ImageView) v.findViewById(R.id.item_program_recommended_image);
            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The binder at the tapped row's current adapter position handles the click.
            items.get(getAdapterPosition()).onClick(v);
        }
    }
}
