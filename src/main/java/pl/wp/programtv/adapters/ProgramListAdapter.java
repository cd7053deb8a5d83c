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

/**
 * Adapter whose row layout is chosen by each ItemBinder's view type. 0 is a category header, 1 a
 * search row, 2 a recommended row with an image, and 3 a fixed-height spacer.
 */
public class ProgramListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<ItemBinder> items;

    public ProgramListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Unknown view types leave holder null.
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
        // Converts 48 dp to pixels for the current screen; at density 2.0 this is 96 px.
        int size48 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0F,
                context.getResources().getDisplayMetrics());
        View view = new View(parent.getContext());
        // The spacer is a blank full-width view, used only to add vertical space.
        view.setLayoutParams(new ViewGroup.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, size48));

        return new SpacerViewHolder(view);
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

    /**
     * Stores the list by reference; later changes to it are not seen until notifyDataSetChanged is
     * called again.
     */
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
     * Inner, not static, because it reads the adapter's context and items.
     */
    public class SearchProgramViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView beginHour;
        public TextView endHour;
        public TextView day;
        public TextView station;
        public TextView live;
        public TextView seasonAndEpisode;
        public TextView genre1;
        public TextView genre2;
        public TextView title;
        public FrameLayout progressBar;
        public RelativeLayout background;
        public ImageView recommendedIcon;
        public ImageView favouriteIcon;
        public LinearLayout reminderLayout;
        public TextView reminderTime;
        public int position;

        public SearchProgramViewHolder(View v) {
            super(v);
            beginHour = (TextView) v.findViewById(R.id.item_program_search_activity_hour_beginning);
            endHour = (TextView) v.findViewById(R.id.item_program_search_activity_hour_end);
            day = (TextView) v.findViewById(R.id.item_program_day);
            station = (TextView) v.findViewById(R.id.item_program_search_activity_station);
            live = (TextView) v.findViewById(R.id.item_program_search_activity_live);
            seasonAndEpisode = (TextView) v.findViewById(R.id.item_program_search_activity_season_and_episode);
            genre1 = (TextView) v.findViewById(R.id.item_program_search_activity_genre_1);
            genre2 = (TextView) v.findViewById(R.id.item_program_search_activity_genre_2);
            title = (TextView) v.findViewById(R.id.item_program_search_activity_title);
            progressBar = (FrameLayout) v.findViewById(R.id.item_program_search_recommended_progressbar);
            background = (RelativeLayout) v.findViewById(R.id.item_program_search_background);
            recommendedIcon = (ImageView) v.findViewById(R.id.item_program_search_recommended);
            favouriteIcon = (ImageView) v.findViewById(R.id.item_program_search_favourite);
            reminderLayout = (LinearLayout) v.findViewById(R.id.item_program_search_reminder);
            reminderTime = (TextView) v.findViewById(R.id.item_program_search_reminder_time);

            v.setOnClickListener(this);
        }

        /**
         * Swaps the row background and the progress bar background between the green and gray
         * color pairs.
         */
        public void setHighlighted(boolean highlighted) {
            if (highlighted) {
                background.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.light_green)));
                progressBar.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.green)));
            } else {
                background.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.light_gray)));
                progressBar.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.light_gray_2)));
            }
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // getAdapterPosition returns -1 (NO_POSITION) while the row is being removed or the
            // layout is pending. The size check stops a stale position from reaching past a
            // replaced, shorter list.
            if (items != null && adapterPosition != -1 && adapterPosition < items.size()) {
                items.get(adapterPosition).onClick(v);
            }
        }
    }

    /**
     * Reuses all of the search row's fields and click handling, but on the recommended layout. The
     * super constructor first looks up search ids, which gives null on this layout, and those
     * fields are then reassigned below.
     */
    public class ExtendedProgramViewHolder extends SearchProgramViewHolder {

        public ImageView image;

        public ExtendedProgramViewHolder(View v) {
            super(v);
            // Every shared field must be reassigned here, because the search ids looked up in
            // super are absent from this layout. Any new field added to the parent needs a
            // matching line in this constructor.
            beginHour = (TextView) v.findViewById(R.id.item_program_recommended_activity_hour_beginning);
            endHour = (TextView) v.findViewById(R.id.item_program_recommended_activity_hour_end);
            station = (TextView) v.findViewById(R.id.item_program_recommended_activity_station);
            live = (TextView) v.findViewById(R.id.item_program_recommended_activity_live);
            genre1 = (TextView) v.findViewById(R.id.item_program_recommended_activity_genre_1);
            genre2 = (TextView) v.findViewById(R.id.item_program_recommended_activity_genre_2);
            title = (TextView) v.findViewById(R.id.item_program_recommended_activity_title);
            progressBar = (FrameLayout) v.findViewById(R.id.item_program_recommended_progressbar);
            background = (RelativeLayout) v.findViewById(R.id.item_program_recommended_background);
            recommendedIcon = (ImageView) v.findViewById(R.id.item_program_recommended_recommended);
            favouriteIcon = (ImageView) v.findViewById(R.id.item_program_recommended_favourite);
            reminderLayout = (LinearLayout) v.findViewById(R.id.item_program_recommended_reminder);
            reminderTime = (TextView) v.findViewById(R.id.item_program_recommended_reminder_time);
            image = (ImageView) v.findViewById(R.id.item_program_recommended_image);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }

}
