/*
 * Renders a mixed list of ItemBinder entries. Each entry reports a view type, the adapter builds
 * the matching holder for that type, and binding and clicks are handed back to the entry at that
 * position. View type 0 is a category header, 1 a search-style program row, 2 a recommended
 * program row with a photo, and 3 a fixed-height blank spacer. The program holders are inner
 * classes so they can reach the adapter's context and current items, and setItems replaces the
 * list and refreshes every row.
 */
package pl.wp.programtv.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import pl.wp.programtv.componets.settings.CategoryViewHolder;
import pl.wp.programtv.data.binder.ItemBinder;
import pl.wp.programtv.old.R;

public class ProgramListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to every ItemBinder.bind call, and also used to resolve the spacer height and the
     * highlight colours.
     */
    private final Context context;
    /**
     * Null until setItems. getItemCount reports 0 in that case, so the position-based methods are
     * not reached.
     */
    private List<ItemBinder> items;

    public ProgramListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // An unlisted view type leaves holder null, so every binder's getViewType has to return a
        // value from 0 to 3.
        switch (viewType) {
            case 0:
                View v = layoutInflater.inflate(R.layout.cell_filter_header, parent, false);
                holder = new CategoryViewHolder(v);
                break;
            case 1:
                v = layoutInflater.inflate(R.layout.item_program_activity_search, parent, false);
                holder = new SearchProgramViewHolder(v);
                break;
            case 2:
                v = layoutInflater.inflate(R.layout.item_program_recommended, parent, false);
                holder = new ExtendedProgramViewHolder(v);
                break;
            case 3:
                holder = createSpacerViewHolder(parent);
                break;
        }
        return holder;
    }

    private RecyclerView.ViewHolder createSpacerViewHolder(ViewGroup parent) {
        // Converts 48 dp to pixels for the current screen density and truncates the result. At
        // density 2.0 this gives 96 px, and at 1.5 it gives 72 px.
        int size48 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0F,
                context.getResources().getDisplayMetrics());
        View view = new View(parent.getContext());
        // The spacer has no layout file, so its full-width, fixed-height parameters are set here
        // in code.
        view.setLayoutParams(new ViewGroup.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, size48));

        return new SpacerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The binder fills the holder itself, so it must expect the holder type that
        // onCreateViewHolder built for its own view type.
        items.get(position).bind(holder, context);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder switches on this value, so it decides which holder class the binder
        // receives.
        return items.get(position).getViewType();
    }

    public void setItems(List<ItemBinder> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public static class SpacerViewHolder extends RecyclerView.ViewHolder {

        public SpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Non-static so that setHighlighted can read the adapter's context and onClick can read its
     * current items.
     */
    public class SearchProgramViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView startTimeView;
        public TextView endTimeView;
        public TextView dayView;
        public TextView stationView;
        public TextView liveView;
        public TextView seasonEpisodeView;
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

        public SearchProgramViewHolder(View v) {
            super(v);
            startTimeView = (TextView) v.findViewById(R.id.item_program_search_activity_hour_beginning);
            endTimeView = (TextView) v.findViewById(R.id.item_program_search_activity_hour_end);
            dayView = (TextView) v.findViewById(R.id.item_program_day);
            stationView = (TextView) v.findViewById(R.id.item_program_search_activity_station);
            liveView = (TextView) v.findViewById(R.id.item_program_search_activity_live);
            seasonEpisodeView = (TextView) v.findViewById(R.id.item_program_search_activity_season_and_episode);
            firstCategoryView = (TextView) v.findViewById(R.id.item_program_search_activity_genre_1);
            secondCategoryView = (TextView) v.findViewById(R.id.item_program_search_activity_genre_2);
            titleView = (TextView) v.findViewById(R.id.item_program_search_activity_title);
            progressView = (FrameLayout) v.findViewById(R.id.item_program_search_recommended_progressbar);
            background = (RelativeLayout) v.findViewById(R.id.item_program_search_background);
            recommendedView = (ImageView) v.findViewById(R.id.item_program_search_recommended);
            favouriteView = (ImageView) v.findViewById(R.id.item_program_search_favourite);
            reminderView = (LinearLayout) v.findViewById(R.id.item_program_search_reminder);
            reminderTimeView = (TextView) v.findViewById(R.id.item_program_search_reminder_time);

            // The holder is the row's own click listener, so taps on the row are routed through
            // onClick to the binder.
            v.setOnClickListener(this);
        }

        /**
         * Switches the row background and the progress area together between the green and gray
         * colour pairs. Both views are set on every call because holders are reused across rows.
         */
        public void setHighlighted(boolean highlighted) {
            if (highlighted) {
                background.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.light_green)));
                progressView.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.green)));
            } else {
                background.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.light_gray)));
                progressView.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.light_gray_2)));
            }
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, not bind time, so the click goes to the entry
            // that is at that row now. The checks drop taps on a row being removed, or on a row
            // whose index is past the current list, for example after setItems shrank it.
            int adapterPosition = getAdapterPosition();
            if (items != null && adapterPosition != RecyclerView.NO_POSITION && adapterPosition < items.size()) {
                items.get(adapterPosition).onClick(v);
            }
        }
    }

    /**
     * Reuses the parent's fields and click handling for the recommended layout. The parent
     * constructor runs first and looks up the search ids, then each field below is reassigned to
     * its recommended-layout view. dayView and seasonEpisodeView are not reassigned and keep
     * whatever the parent lookup found.
     */
    public class ExtendedProgramViewHolder extends SearchProgramViewHolder {

        public ImageView photoView;

        public ExtendedProgramViewHolder(View v) {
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

            // Sets the same listener the parent constructor already set, so the row still has
            // exactly one click listener.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Delegates unchanged, so both program row types dispatch clicks the same way.
            super.onClick(v);
        }
    }

}
