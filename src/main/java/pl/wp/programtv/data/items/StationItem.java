/*
 * Shows a station row of view type 1 in the search list with its logo, its title and a subscribe
 * button that is hidden for owned stations. The logo loads with Glide and falls back to a text
 * drawable built from the station title when loading fails. Tapping the row opens the station
 * screen. Tapping subscribe marks the station as owned in an async Realm transaction, then shows a
 * toast, triggers a background data fetch and posts a sync-updated notice 200 ms later; a failed
 * transaction shows an error toast instead.
 */
package pl.wp.programtv.data.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import io.realm.Realm;

import pl.wp.programtv.activity.station.ActivityStation;
import pl.wp.programtv.adapters.SearchAdapter;
import pl.wp.programtv.broadcast.UpdateDataFromApiBroadcastReceiver;
import pl.wp.programtv.componets.PlaceholderTextDrawable;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.logging.DataSyncStatus;
import pl.wp.programtv.old.R;

/**
 * Klasa ta odpowiedzialna jest za wyswietlanie stacji w liscie wyszukiwania
 *
 *
 */
public class StationItem implements ListItem {

    private Station station;
    /**
     * Set only when bind sees a valid station; onClick and subscribe both rely on it.
     */
    private Context context;

    public StationItem(Station station) {
        this.station = station;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public void bind(SearchAdapter.BaseHolder holderStation, Context c) {
        // An invalid or unloaded station leaves the holder untouched, including its item reference
        // and button listener.
        if (station != null && station.isValid() && station.isLoaded()) {
            context = c;
            SearchAdapter.StationHolder holderStationCast = (SearchAdapter.StationHolder) holderStation;
            holderStationCast.item = this;
            loadImage(c, holderStationCast);
            holderStationCast.title.setText(station.getTitle());

            if (station.isOwned()) {
                holderStationCast.subscribeButton.setVisibility(View.GONE);
            } else {
                holderStationCast.subscribeButton.setVisibility(View.VISIBLE);
            }


            // The listener is reset on every bind so that a reused button acts on this item's
            // station.
            holderStationCast.subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSubscribeClick(view);
                }
            });
        }
    }

    /**
     * Callback na przycisk "subskrybuj"
     */
    void onSubscribeClick(View view) {
        subscribe();
    }

    private void loadImage(final Context context, final SearchAdapter.StationHolder holderStation) {
        // Both the bitmap and the drawable are cleared first, so a reused view shows no old logo
        // while the new one loads.
        holderStation.logo.setImageBitmap(null);
        holderStation.logo.setImageDrawable(null);

        Glide.with(context)
                .load(station.getImg())
                .asBitmap()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new BitmapImageViewTarget(holderStation.logo) {
                    @Override
                    public void onLoadFailed(Exception exception, Drawable placeholder) {
                        super.onLoadFailed(exception, placeholder);
                        // When loading fails, the logo shows a drawable built from the station
                        // title.
                        PlaceholderTextDrawable drawable = new PlaceholderTextDrawable(context, holderStation.logo, station.getTitle());
                        holderStation.logo.setImageDrawable(drawable);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        // A null bitmap leaves the cleared image in place.
                        if (bitmap != null) {
                            holderStation.logo.setImageBitmap(bitmap);
                        }
                    }
                });
    }


    @Override
    public String getTitle() {
        return station.getTitle();
    }

    @Override
    public void onClick() {
        if (station != null && station.isValid() && station.isLoaded()) {
            ActivityStation.start(context, station.getSid());
        }
    }

    private void subscribe() {
        // The sid is read before the async work starts, because the transaction runs on another
        // thread and looks the station up again by sid.
        final int sid = station.getSid();
        // The data provider uses the application context, while the toasts and the fetch use the
        // context saved by bind.
        final DataProvider dataProvider = new DataProvider(context.getApplicationContext());

        dataProvider
                .openDatabase()
                .getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                // Inside the transaction the station is looked up by sid and marked as owned.
                dataProvider
                        .openDatabase()
                        .getRealm()
                        .where(Station.class)
                        .equalTo("sid", sid)
                        .findFirst()
                        .setOwned(true);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // The toast comes first, then the background fetch is triggered, and the
                // sync-status notice is posted 200 ms later through a handler on the current
                // thread.
                showSubscribed();


                UpdateDataFromApiBroadcastReceiver.triggerBackgroundFetch(context);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        notifyUpdated();

                    }
                }, 200);
            }

            void notifyUpdated() {
                DataSyncStatus.notifyUpdated(context);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // On failure only an error toast is shown and the stack trace printed; the
                // transaction's change is not committed.
                showSubscribeError();
                error.printStackTrace();
            }
        });
    }

    private void showSubscribeError() {
        // The localized message is formatted with the station title, as in showSubscribed.
        Toast.makeText(
                context,
                String.format(context.getString(R.string.str_activity_search_station_item_subscribing_error), station.getTitle()),
                Toast.LENGTH_SHORT)
                .show();
    }

    private void showSubscribed() {
        Toast.makeText(
                context,
                String.format(context.getString(R.string.str_activity_search_station_item_subscribed), station.getTitle()),
                Toast.LENGTH_SHORT)
                .show();
    }
}
