/*
 * Lists stations under a tutorial header for reordering, loading each station's logo with Glide.
 * Position 0 is the header, and each position from 1 maps to the station one index lower. An empty
 * or null list shows no rows at all, not even the header. Rows can show or hide a selection marker
 * through showSelected and hideSelected.
 */
package pl.wp.programtv.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

import pl.wp.programtv.componets.PlaceholderTextDrawable;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.old.R;

public class StationDragAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Station> stations;
    private Activity activity;

    public StationDragAdapter(List<Station> stations, Activity activity) {
        this.stations = stations;
        this.activity = activity;
    }

    // The first row is the tutorial header, followed by one row per station
    @Override
    public int getItemCount() {
        // With 5 stations this gives 6 rows; with 0 stations or a null list it gives 0.
        return stations != null && stations.size() > 0 ? stations.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 has type 0, which onCreateViewHolder turns into the tutorial header.
        // Every other row is type 1.
        return position < 1 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The header row has nothing to bind.
        if (position >= 1) {
            // Offset by one for the header: position 3 shows stations.get(2).
            final Station station = stations.get(position - 1);
            ((StationViewHolder) holder).titleText.setText(station.getTitle());
            // The target is bound to the row's image view, so a new bind cancels any earlier
            // load still pending for that view.
            Glide.with(activity).load(station.getImg()).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new BitmapImageViewTarget(((StationViewHolder) holder).imageView) {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // When the logo cannot be loaded, the image is replaced with a drawable built
                    // from the station title, so the row still shows something.
                    PlaceholderTextDrawable placeholderTextDrawable = new PlaceholderTextDrawable(activity, ((StationViewHolder) holder).imageView, station.getTitle());
                    ((StationViewHolder) holder).imageView.setImageDrawable(placeholderTextDrawable);
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Sets the loaded bitmap directly on the row's image view.
                    if (resource != null) {
                        ((StationViewHolder) holder).imageView.setImageBitmap(resource);
                    }
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Any type other than 1 builds the tutorial header.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_drag_channel, parent, false);
            holder = new StationViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tutorial_change_order, parent, false);
            holder = new TutorialViewHolder(view);
        }
        return holder;
    }


    public static class StationViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        public TextView titleText;
        public ImageView imageView;

        public StationViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.cell_drag_channel_text);
            imageView = (ImageView) view.findViewById(R.id.cell_drag_channel_image);
            view.setOnLongClickListener(this);
        }

        public void showSelected() {
            // The marker view is looked up on each call rather than kept in a field.
            itemView.findViewById(R.id.selected_item).setVisibility(View.VISIBLE);
        }

        public void hideSelected() {
            itemView.findViewById(R.id.selected_item).setVisibility(View.GONE);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed, so the view's default long-click
            // handling still runs.
            return false;
        }
    }

    public static class TutorialViewHolder extends RecyclerView.ViewHolder {

        public TutorialViewHolder(View view) {
            super(view);
        }
    }

}
