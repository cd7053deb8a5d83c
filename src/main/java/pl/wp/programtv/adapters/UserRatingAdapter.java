/*
 * Lists, without duplicates, the titles of programmes rated 1 (favourites) or -1 (not for me). The
 * constructor reads them once from the store, sorted by title. A delete tap records the title
 * under a fresh id in pendingDeletes and starts an async transaction. On success, notifyRowRemoved
 * finds the row by that title and removes it. The DataProvider opened here stays open until
 * release is called.
 */
package pl.wp.programtv.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.model.Favourite;
import pl.wp.programtv.data.model.NotForMe;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.old.R;

/**
 * Settings' list of rated titles: the favourites (userRating 1) or the not-for-me ones (-1). A
 * title's delete button drops its rating for every programme with that title.
 */
public class UserRatingAdapter extends RecyclerView.Adapter<UserRatingAdapter.RatingViewHolder> {

    private final DataProvider database;
    private final boolean favourites;
    private final List<String> titles = new ArrayList<>();
    /**
     * Maps each unfinished delete's id to its title; it also blocks a second delete of the same
     * title while the first is running.
     */
    private final Map<Integer, String> pendingDeletes = new HashMap<>();
    private int nextDeleteId;

    public UserRatingAdapter(Activity activity, boolean favourites) {
        this.favourites = favourites;
        database = new DataProvider(activity.getApplicationContext());

        for (Program program : database.openDatabase().getRealm().where(Program.class)
                .equalTo("userRating", favourites ? 1 : -1).findAllSorted("title")) {
            if (!titles.contains(program.getTitle())) {
                titles.add(program.getTitle());
            }
        }
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public RatingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_rating, parent, false));
    }

    @Override
    public void onBindViewHolder(RatingViewHolder holder, int position) {
        holder.titleView.setText(titles.get(position));
    }

    private void deleteItem(int position) {
        String title = titles.get(position);
        // A repeated tap on a row whose delete is still running is ignored.
        if (pendingDeletes.containsValue(title)) {
            return;
        }
        int deleteId = nextDeleteId++;
        pendingDeletes.put(deleteId, title);
        database.openDatabase().getRealm().executeTransactionAsync(
                DeleteRatingByTitleTransaction.create(this, title),
                RowRemovedAction.create(this, deleteId));
    }

    /**
     * Runs inside the delete transaction.
     */
    void removeItem(String title, Realm realm) {
        if (favourites) {
            Favourite.delete(title, realm);
        } else {
            NotForMe.delete(title, realm);
        }
    }

    /**
     * The row is found by the title of the delete with this id, so earlier removals are accounted
     * for.
     */
    void notifyRowRemoved(int deleteId) {
        // Example: titles [A, B, C]. B is deleted with id 0 and C with id 1 before either
        // finishes. Id 0 removes B at row 1, then id 1 finds C now at row 1.
        int row = titles.indexOf(pendingDeletes.remove(deleteId));
        titles.remove(row);
        notifyItemRemoved(row);
    }

    /**
     * Closes the DataProvider opened in the constructor; call it once the list is no longer used.
     */
    public void release() {
        database.close();
    }

    public class RatingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;

        public RatingViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.user_rating_title);
            itemView.findViewById(R.id.user_rating_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at the tap, so rows removed earlier are accounted for.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                deleteItem(getAdapterPosition());
            }
        }
    }
}
