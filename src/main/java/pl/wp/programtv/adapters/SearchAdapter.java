/*
 * Feeds a RecyclerView on the search screen from a list of ListItem rows, each of which names its
 * own view type and binds itself into the matching holder. On creation and in reload, the list is
 * rebuilt as shortcut rows, one sponsored row and the saved search history; setElements later
 * swaps in result lists. A station block can be expanded at index 3 from extraItems and collapsed
 * back to a single counter row, and expanded tracks which form is shown. Clicking a row with a
 * bound item first stores its title in the search history through an asynchronous Realm
 * transaction, then runs the row's own action.
 */
package pl.wp.programtv.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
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

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;
import pl.wp.programtv.activity.filter.ActivityCategoriesFilter;
import pl.wp.programtv.activity.filter.ActivityMyListAndSponsored;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.items.DrawableItem;
import pl.wp.programtv.data.items.ListItem;
import pl.wp.programtv.data.items.PositionItem;
import pl.wp.programtv.data.items.SearchRedoItem;
import pl.wp.programtv.data.items.SpacerItem;
import pl.wp.programtv.data.items.SponsoredItem;
import pl.wp.programtv.data.model.Category;
import pl.wp.programtv.data.model.SearchHistory;
import pl.wp.programtv.old.R;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * True while the extraItems rows and their trailing spacer sit in items from index 3;
     * expandStations sets it, collapseStations clears it, and the size checks in setElements read
     * it.
     */
    private boolean expanded;
    /**
     * Used for strings, drawables, colours and starting activities, and handed to every item's
     * bind call.
     */
    private Context context;

    /**
     * Rows currently shown, in adapter order; getItemCount and binding read it directly, so each
     * change to it has to be followed by a notify call.
     */
    private List<ListItem> items;
    /**
     * Station rows that replace the counter row at index 3 when expanded; their count also locates
     * the spacer and feeds the size comparisons.
     */
    private List<ListItem> extraItems;

    /**
     * Provides the Realm used for history reads and writes; closed in release.
     */
    private DataProvider database;

    public SearchAdapter(Context _context) {
        context = _context;

        // Built from the application context, so it is not tied to the lifetime of the passed
        // context.
        database = new DataProvider(context.getApplicationContext());

        items = new ArrayList<>();

        extraItems = new ArrayList<>();

        // Fills items straight away, so before any setElements call the list already holds at
        // least the my-list, recommended and sponsored rows.
        reload();

    }

    /**
     * The new lists always replace the shown ones. When withoutAnim is set or the sizes differ, the
     * expanded state follows expand; with the same sizes it stays as shown.
     */
    public void setElements(List<ListItem> elements, List<ListItem> extras, boolean expand, boolean withoutAnim) {

        // Logs the size of the list being replaced, since items still holds the old rows at this
        // point.
        Log.d("SearchAdapter", "setElements: elements size:" + items.size());

        // Takes the full-refresh path when animation is unwanted or the row counts changed; for
        // example, a collapsed list of 12 rows with 5 extras matches new lists of 12 elements and
        // 5 extras.
        if(withoutAnim || !hasSameSizes(elements, extras)) {

            items = elements;
            extraItems = extras;

            // Re-expands only when the caller asks for it and the block was already open;
            // otherwise the flag is cleared and the new list is treated as collapsed.
            // expandStations removes index 3, so elements needs at least four rows here.
            if(expand && expanded) {
                expandStations();
            }
            else {
                expanded = false;
            }

            // The full refresh comes after the piecemeal notifications from expandStations, so the
            // view redraws everything from the new lists.
            notifyDataSetChanged();
        }
        else {
            items = elements;
            extraItems = extras;

            // Same sizes keep the expanded state the shown list has.
            if(expanded) {
                expandStations();
            }

            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception, since setElements stores whatever
        // list it is given.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The row picks its own view type, which has to be one of 0 to 7 handled in
        // onCreateViewHolder.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because every holder created below extends BaseHolder; each item fills
        // the holder of its own view type.
        items.get(position).bind((BaseHolder)holder, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for a view type outside 0 to 7, and that null is returned as is.
        RecyclerView.ViewHolder vh = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        switch (viewType) {

            case 0:

                view = inflater.inflate(R.layout.item_program_activity_search, parent, false);
                vh = new ProgramHolder(view);

                break;

            case 1:

                view = inflater.inflate(R.layout.item_station_activity_search, parent, false);
                vh = new StationHolder(view);

                break;

            case 2:

                view = inflater.inflate(R.layout.item_sponsored_activity_search, parent, false);
                vh = new SponsoredHolder(view);

                break;

            case 3:

                view = inflater.inflate(R.layout.item_header_activity_search, parent, false);
                vh = new HeaderHolder(view);

                break;

            case 4:

                view = inflater.inflate(R.layout.item_more_stations_activity_search, parent, false);
                vh = new MoreStationsHolder(view);

                break;

            case 5:

                view = inflater.inflate(R.layout.item_special_activity_search, parent, false);
                vh = new SpecialHolder(view);

                break;

            case 6:

                view = inflater.inflate(R.layout.item_history_activity_search, parent, false);
                // Type 6 inflates the history layout but reuses SpecialHolder, which looks up the
                // same title and thumbnail ids in that layout.
                vh = new SpecialHolder(view);

                break;

            case 7:

                view = inflater.inflate(R.layout.item_collapse_stations_activity_search, parent, false);
                vh = new CollapseHolder(view);

                break;
        }

        return vh;
    }

    /**
     * Rebuilds the starting list from scratch: shortcut rows, then one sponsored row, then history
     * rows newest first; extraItems and expanded are left as they were.
     */
    public void reload() {

        items = new ArrayList<>();

        addTopItems();

        addSponsoredItem();

        addHistoryItems();

        notifyDataSetChanged();
    }

    /**
     * Adds two or three shortcut rows: my list always, a genres row only when a Category exists
     * whose name matches the movie string ignoring case, and recommended always. Each row carries
     * a callback that calls back into this adapter.
     */
    private void addTopItems() {

        items.add(new DrawableItem(context.getString(R.string.STR_MY_LIST), ContextCompat.getDrawable(context, R.drawable.heart_bordered), OpenMyListAction.create(this)));

        // Reads from the default Realm instance, not from the data provider's Realm.
        Category category = Realm.getDefaultInstance().where(Category.class).equalTo("name", context.getString(R.string.STR_MOVIE), Case.INSENSITIVE).findFirst();

        if(category != null) {
            items.add(new DrawableItem(context.getString(R.string.STR_GENRES), new ColorDrawable(Color.TRANSPARENT), OpenCategoryAction.create(this, category)));
        }
        items.add(new DrawableItem(context.getString(R.string.STR_RECOMMENDED), new ColorDrawable(Color.TRANSPARENT), OpenSponsoredAction.create(this)));
    }

    /**
     * Package-private so the click callback classes in this package can call these start methods.
     */
    void openMyList() {
        // The first flag is the only difference between the my-list start and the sponsored start;
        // both pass false as the second flag.
        ActivityMyListAndSponsored.start(context, false, false);
    }

    void openCategory(Category category) {
        // Passes the category's name and colour to the filter screen.
        ActivityCategoriesFilter.start(context, category.getName(), category.getColor());
    }

    void openSponsoredList() {
        ActivityMyListAndSponsored.start(context, true, false);
    }

    private void addSponsoredItem() {
        items.add(new SponsoredItem(context));
    }

    private void addHistoryItems() {

        // Sorted by timestamp descending, so the most recent search becomes the first history row.
        RealmResults<SearchHistory> history = database.openDatabase().getRealm().where(SearchHistory.class).findAllSorted("timestamp", Sort.DESCENDING);

        for(SearchHistory item : history) {
            items.add(new SearchRedoItem(item.getQuery(), context));
        }

    }

    /**
     * Replaces the row at index 3 with all extraItems followed by one spacer. With 5 extras, the
     * row at 3 is removed, rows 3 to 7 become the extras, the spacer lands at 8, and 6 insertions
     * are reported starting at 3.
     */
    private void expandStations() {

        items.remove(3);
        notifyItemRemoved(3);

        items.addAll(3, extraItems);
        items.add(extraItems.size() + 3, new SpacerItem());
        notifyItemRangeInserted(3, extraItems.size() + 1);

        expanded = true;
    }

    /**
     * Undoes expandStations. With 5 extras, the spacer at 8 is removed first, then the extras are
     * removed by equality (every row equal to any extra, wherever it sits), and 6 removals are
     * reported from 3. A new counter row holding the extras count is then put back at 3.
     */
    private void collapseStations() {

        items.remove(extraItems.size() + 3);

        items.removeAll(extraItems);
        notifyItemRangeRemoved(3, extraItems.size() + 1);

        items.add(3, new PositionItem(extraItems.size()));
        notifyItemInserted(3);

        expanded = false;
    }

    /**
     * Null queries are ignored. The write runs on Realm's background thread: it first stores or
     * refreshes the query, then trims the history. The rows on screen are not reloaded here.
     */
    public void saveQueryToHistory(final String query) {

        Log.d("SearchAdapter", "saveQueryToHistory: " + query);

        if(query != null) {

            database.openDatabase().getRealm().executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    saveQuery(query);
                    trimHistory();
                }
            });
        }

    }

    private void saveQuery(String query) {

        // Queries are keyed by their trimmed text, so the same search with different surrounding
        // spaces updates one record.
        SearchHistory item = database.openDatabase().getRealm().where(SearchHistory.class).equalTo("query", query.trim()).findFirst();

        if(item == null) {

            // A new record gets the trimmed text as its primary key. An existing record only gets
            // a fresh timestamp, which moves it to the top of the descending order.
            item = database.openDatabase().getRealm().createObject(SearchHistory.class, query.trim());
            item.setTimestamp(System.currentTimeMillis());
        }
        else {
            item.setTimestamp(System.currentTimeMillis());
        }
    }

    /**
     * Deletes only the oldest entry, and only once more than 10 exist. Each save adds at most one
     * record, so this one deletion per save keeps the count from growing past 10.
     */
    private void trimHistory() {

        RealmResults<SearchHistory> results = database.openDatabase().getRealm().where(SearchHistory.class).findAllSorted("timestamp", Sort.DESCENDING);

        if(results.size() > 10) {

            results.deleteLastFromRealm();
        }
    }

    // True when the new lists have the same sizes as the shown ones.
    private boolean hasSameSizes(List<ListItem> elements, List<ListItem> extras) {

        return (sameSizesCollapsed(elements, extras) || sameSizesExpanded(elements, extras));
    }

    private boolean sameSizesExpanded(List<ListItem> elements, List<ListItem> extras) {

        // While expanded, items holds the extras plus a spacer in place of the counter row, so the
        // extras count is subtracted; for example, 9 shown rows with 5 extras match new lists of 4
        // elements and 5 extras.
        return expanded
                && items.size() - extraItems.size() == elements.size()
                && extraItems.size() == extras.size();
    }

    private boolean sameSizesCollapsed(List<ListItem> elements, List<ListItem> extras) {

        return !expanded
                && items.size() == elements.size()
                && extraItems.size() == extras.size();
    }

    /**
     * Closes the data provider. Call it when the adapter is no longer used, since history reads
     * and writes go through that provider.
     */
    public void release() {
        if(database != null) {
            database.close();
        }
    }

    //-------------
    // View Holders
    //-------------

    public abstract class BaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Read on click: while it is null, the history save is skipped.
         */
        public pl.wp.programtv.data.items.ListItem item;

        public BaseHolder(View itemView) {
            super(itemView);
        }

        /**
         * Any row with a bound item saves its getTitle text as a query before it handles its own
         * click.
         */
        @Override
        public void onClick(View v) {

            if(item != null) {
                SearchAdapter.this.saveQueryToHistory(item.getTitle());
            }

            // The subclass action runs even when no item is bound.
            onItemClick(v);
        }

        public abstract void onItemClick(View v);
    }

    /**
     * Counter row at index 3 of the collapsed list; a click expands the station block in place.
     */
    public class MoreStationsHolder extends BaseHolder {

        private TextView text;

        public MoreStationsHolder(View itemView) {
            super(itemView);

            text = (TextView)itemView.findViewById(R.id.more_stations_text);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View v) {
            SearchAdapter.this.expandStations();
        }

        public void bindPosition(int count) {
            // Shows the number of hidden stations; collapseStations creates the counter row with
            // the extras count.
            text.setText(context.getString(R.string.str_activity_search_more_programs, count));
        }
    }

    /**
     * Row that closes the expanded station block.
     */
    public class CollapseHolder extends BaseHolder {

        public CollapseHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View v) {
            collapseStations();
        }
    }

    /**
     * Header rows take clicks, but the only effect is the history save in BaseHolder.
     */
    public class HeaderHolder extends BaseHolder {

        public TextView title;

        public HeaderHolder(View itemView) {
            super(itemView);

            title = (TextView)itemView.findViewById(R.id.item_header_search_activity_title);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View v) {}
    }

    /**
     * Used for both view types 5 and 6; a click delegates to the bound item.
     */
    public class SpecialHolder extends BaseHolder {

        public ImageView icon;
        public TextView text;

        public SpecialHolder(View itemView) {
            super(itemView);

            text = (TextView)itemView.findViewById(R.id.item_special_search_activity_title);
            icon = (ImageView)itemView.findViewById(R.id.item_special_search_activity_thumbnail);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View v) {
            item.onClick();
        }
    }

    /**
     * No click listener is set on this row, so its onItemClick is never reached.
     */
    public class SponsoredHolder extends BaseHolder {

        public LinearLayout layout;

        public SponsoredHolder(View itemView) {
            super(itemView);

            layout = (LinearLayout)itemView.findViewById(R.id.item_sponsored_activity_search);
        }

        @Override
        public void onItemClick(View v) {}
    }

    /**
     * Station row; a click saves the title and then delegates to the bound item.
     */
    public class StationHolder extends BaseHolder {

        public TextView title;
        public ImageView logo;

        public View subscribeButton;

        public StationHolder(View itemView) {
            super(itemView);

            title = (TextView)itemView.findViewById(R.id.item_station_search_activity_title);
            logo = (ImageView)itemView.findViewById(R.id.item_station_search_activity_thumbnail);

            subscribeButton = itemView.findViewById(R.id.btn_subscribe_station);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View v) {
            item.onClick();
        }
    }

    public class ProgramHolder extends BaseHolder {

        public TextView startTime;
        public TextView endTime;
        public TextView stationName;
        public TextView live;
        public TextView firstCategory;
        public TextView secondCategory;
        public TextView seasonEpisode;
        public TextView title;
        public FrameLayout progress;
        public RelativeLayout background;
        public ImageView recommended;
        public ImageView favourite;

        public LinearLayout reminderLayout;
        public TextView reminderTime;

        public ProgramHolder(View itemView) {
            super(itemView);

            startTime = (TextView)itemView.findViewById(R.id.item_program_search_activity_hour_beginning);
            endTime = (TextView)itemView.findViewById(R.id.item_program_search_activity_hour_end);
            stationName = (TextView)itemView.findViewById(R.id.item_program_search_activity_station);
            live = (TextView) itemView.findViewById(R.id.item_program_search_activity_live);
            firstCategory = (TextView)itemView.findViewById(R.id.item_program_search_activity_genre_1);
            secondCategory = (TextView)itemView.findViewById(R.id.item_program_search_activity_genre_2);
            seasonEpisode = (TextView)itemView.findViewById(R.id.item_program_search_activity_season_and_episode);
            title = (TextView) itemView.findViewById(R.id.item_program_search_activity_title);
            progress = (FrameLayout)itemView.findViewById(R.id.item_program_search_recommended_progressbar);
            background = (RelativeLayout)itemView.findViewById(R.id.item_program_search_background);
            recommended = (ImageView)itemView.findViewById(R.id.item_program_search_recommended);
            favourite = (ImageView) itemView.findViewById(R.id.item_program_search_favourite);

            reminderLayout = (LinearLayout) itemView.findViewById(R.id.item_program_search_reminder);
            reminderTime = (TextView) itemView.findViewById(R.id.item_program_search_reminder_time);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View v) {
            item.onClick();
        }

        /**
         * Switches the row background and the progress background between a green pair and a gray
         * pair of colours, creating new ColorDrawables on each call.
         */
        public void setHighlighted(boolean value) {

            if(value) {
                background.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.light_green)));
                progress.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.green)));
            }
            else {
                background.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.light_gray)));
                progress.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.light_gray_2)));
            }
        }
    }
}
