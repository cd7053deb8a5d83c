/*
 * Puts an advert row of view type 2 into the search list. Each bind requests an advert through the
 * advert library's reactive call, and the result goes to showAd. showAd shows the block only when
 * the response has content in slot 070 and the advertised station exists in the local Realm
 * database. A click then opens the advert screen when at least one advertised program id is stored
 * locally, and the station screen otherwise. A failed request or an unknown station collapses the
 * layout to zero height; a later successful showAd restores wrap-content height.
 */
package pl.wp.programtv.data.items;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import pl.melnolia.saggitarius.constructor.SaggitariusAdvert;
import pl.melnolia.saggitarius.pojo.Content;
import pl.melnolia.saggitarius.pojo.Response;
import pl.melnolia.saggitarius.utils.AdBundle;
import pl.melnolia.saggitarius.utils.OnAdBundle;
import pl.wp.programtv.activity.home.ActivityAdvert;
import pl.wp.programtv.activity.station.ActivityStation;
import pl.wp.programtv.adapters.SearchAdapter;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.helpers.adverts.AdvertDisplay;
import pl.wp.programtv.old.R;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Element obslugujacy reklame wyswietlana w Activity Search
 */

public class SponsoredItem implements ListItem {

    /**
     * Replaced by the adapter's context on each bind, and used both for the advert request and for
     * starting screens.
     */
    private Context context;

    public SponsoredItem(Context context) {
        this.context = context;
    }

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public void bind(SearchAdapter.BaseHolder holder, Context c) {
        // Zrodlo: SearchAdapter
        // Klasa odpowiedzialna za wprowadzanie i wyswietlanie reklamy w ActivitySearch
        SearchAdapter.SponsoredHolder holderSponsored = (SearchAdapter.SponsoredHolder) holder;
        holderSponsored.item = this;
        context = c;
        // A new request is made on every bind, so rebinding the same row loads the advert again.
        loadAd(holderSponsored.layout);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onClick() {

    }

    /**
     * Funkcja odpowiedzialna za stworzenie obiektu reklamy
     *
     * @param layout - Layout zawierający reklamę
     */
    private void loadAd(final LinearLayout layout) {
        int rekId = 235029;

        // Asks for a 300 by 300 advert with an empty content list and the search slot
        // configuration.
        final AdBundle adBundle = new AdBundle.Builder()
                .withSiteUrl("https://tv.example")
                .withContentArray(new ArrayList<Content>())
                .withWidth(300)
                .withHeight(300)
                .withContext(context)
                .withRekId(rekId)
                .withSlotsConfig(AdvertDisplay.searchSlotsConfig)
                .build();

        SaggitariusAdvert.SagittaRXiusAdvert(adBundle).subscribe(new Action1<OnAdBundle>() {
            @Override
            public void call(OnAdBundle onAdBundle) {
                showAd(layout, onAdBundle);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e("SponsoredSearchItem", "loadAdverts: error!", throwable);
                // On error the block is collapsed to zero height rather than removed, so the row
                // stays in the list.
                layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }
        }, new Action0() {
            @Override
            public void call() {
                Log.d("SponsoredSearchItem", "loadAdverts: completed!");
            }
        });
    }

    /**
     * Funkcja odpowiedzialna za wyswietlanie reklam
     */
    void showAd(LinearLayout layout, OnAdBundle onAdBundle) {
        SaggitariusAdvert saggitariusAdvert = onAdBundle.getSaggitariusAdvert();
        Response pojoContainer = onAdBundle.getResponse();

        // If any link in the chain is missing (advert, response, slots, slot 070 or its content),
        // the inner advert view is hidden and the method returns without touching the click
        // listener.
        if (saggitariusAdvert == null
                || saggitariusAdvert.getResponse() == null
                || saggitariusAdvert.getResponse().getSlots() == null
                || saggitariusAdvert.getResponse().getSlots().get("070") == null
                || saggitariusAdvert.getResponse().getSlots().get("070").getContent() == null) {
            layout.findViewById(R.id.item_sponsored_activity_search).setVisibility(View.GONE);
            return;
        }

        layout.findViewById(R.id.item_sponsored_activity_search).setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // Only a zero height is reset, which undoes an earlier collapse; other heights are kept.
        if (params != null && params.height == 0) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layout.setLayoutParams(params);
        }

        final Content content = saggitariusAdvert.getResponse().getSlots().get("070").getContent();

        // The station id and title come from the bundle's own response, while the program ids come
        // from the slot content.
        final int stationId = pojoContainer.getContent().getStationId();
        final String title = pojoContainer.getContent().getTitle();

        ((TextView) layout.findViewById(R.id.item_special_search_activity_title)).setText(title);

        if (hasStation(stationId)) {
            // A null or empty program list, or one with no ids stored locally, falls back to
            // opening the station.
            if (content.getProgramIds() != null && content.getProgramIds().size() != 0 && hasPrograms(content.getProgramIds())) {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAdvert(stationId, content, view);
                    }
                });
            } else {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openStation(stationId, view);
                    }
                });
            }
        } else {
            // An unknown station collapses the layout, even though the title has already been set.
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
    }

    /**
     * Funkcja odpowiedzialna za otwarcie widoku stacji
     */
    void openStation(int stationId, View view) {
        ActivityStation.start(context, stationId);
    }

    /**
     * Funkcja odpowiedzialna za otwarcie widoku reklamy
     */
    void openAdvert(int stationId, Content content, View view) {
        // Passes the slot's station name and the full program id list, including ids that are not
        // stored locally.
        ActivityAdvert.start(context, stationId, content.getStationName(), content.getProgramIds());
    }

    /**
     * Funkcja sprawdza, czy programy bazie DB
     */
    private boolean hasPrograms(List<Integer> ids) {
        // Stops at the first id found in the default Realm. For example, ids [5, 9] with only 9
        // stored return true after two lookups.
        for (Integer id : ids) {
            Program program = Realm.getDefaultInstance().where(Program.class).equalTo("id", id).findFirst();
            if (program != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Funkcja sprawdza stacje dla reklamy.
     */
    private boolean hasStation(int stationId) {
        // Stations are matched on the sid field.
        return Realm.getDefaultInstance().where(Station.class).equalTo("sid", stationId).findFirst() != null;
    }
}
