/*
 * Lists the stored providers with check boxes and keeps each provider's stations owned to match
 * the ticked providers. While attached to a RecyclerView, the adapter listens for changes to its
 * results and redraws on each change. A tap starts an async transaction that flips the provider's
 * owned flag and recomputes its stations' owned flags. The check box then updates through that
 * change listener, not in the click handler.
 */
package pl.wp.programtv.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import io.realm.Realm;
import io.realm.RealmResults;

import pl.wp.programtv.activity.settings.ActivityChooseProviders;
import pl.wp.programtv.data.model.Provider;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.old.R;

/**
 * The providers with a check box each; a tap toggles whether the user has the provider, and its
 * stations with it.
 */
public class ProviderAdapter extends RecyclerView.Adapter<ProviderAdapter.ProviderHolder> {

    private final ActivityChooseProviders activity;
    private RealmResults<Provider> providers;

    public ProviderAdapter(ActivityChooseProviders activity, RealmResults<Provider> providers) {
        this.activity = activity;
        this.providers = providers;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Posted rather than run directly, so the change listener is added after attachment
        // completes.
        recyclerView.post(ActivateRunnable.create(this));
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Runs at once, so no listener outlives the detach.
        DeactivateRunnable.create(this).run();
    }

    /**
     * Follows the stored providers while the list is shown.
     */
    void onActivated() {
        // Each change of the results reaches onProvidersChanged through this listener.
        providers.addChangeListener(ResultsChangeListener.create(this));
    }

    void onDeactivated() {
        // Removes every change listener on the results, including any added outside this adapter.
        providers.removeChangeListeners();
    }

    void onProvidersChanged(RealmResults results) {
        providers = results;
        notifyDataSetChanged();
    }

    void toggleOwnership(int id, Realm realm) {
        // Looked up by id in the transaction's realm, because managed objects are bound to the
        // thread that loaded them; an unknown id does nothing.
        Provider provider = realm.where(Provider.class).equalTo("id", id).findFirst();
        if (provider != null) {
            provider.setOwned(!provider.isOwned());
            // Queried after the flip, so the toggled provider counts with its new state.
            RealmResults<Provider> owned = realm.where(Provider.class).equalTo("owned", true).findAll();
            for (Station station : provider.getStations()) {
                // Example: providers A and B both carry station 5, and only A carries station 7.
                // Unticking A keeps 5 owned, because B carries it, and clears 7. Ticking a
                // provider sets all of its stations owned.
                station.setOwned(provider.isOwned() || carries(owned, station.getSid()));
            }
        }
    }

    /**
     * A station stays owned while any ticked provider carries it.
     */
    private static boolean carries(RealmResults<Provider> providers, int sid) {
        // Nested scan over every ticked provider's stations, which costs providers times stations
        // for each checked sid.
        for (Provider provider : providers) {
            for (Station station : provider.getStations()) {
                if (station.getSid() == sid) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ProviderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProviderHolder(LayoutInflater.from(activity).inflate(R.layout.item_provider, parent, false));
    }

    @Override
    public void onBindViewHolder(ProviderHolder holder, int position) {
        final Provider provider = providers.get(position);
        holder.nameView.setText(provider.getName());
        holder.checkBox.setChecked(provider.isOwned());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the id, not the managed Provider, into the background transaction.
                Realm.getDefaultInstance().executeTransactionAsync(
                        ToggleOwnershipTransaction.create(ProviderAdapter.this, provider.getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return providers.size();
    }

    static class ProviderHolder extends RecyclerView.ViewHolder {

        final TextView nameView;
        final CheckBox checkBox;

        ProviderHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_provider_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_provider_check);
        }
    }
}
