/*
 * Item with view type 3 for the program on air now that also shows a photo. It first runs the
 * progress binding of StationProgressItem, then loads the program photo with Glide into the
 * holder's image view and sets the time label to the now string.
 */
package pl.wp.programtv.activity.station;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

import pl.wp.programtv.componets.FiftongViewStation;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.old.R;
import pl.wp.programtv.adapters.StationGridAdapter;

public class StationNowPhotoItem extends StationProgressItem {

    public StationNowPhotoItem(Program program, FiftongViewStation.FiftongAdapter fiftongAdapter) {
        super(program, fiftongAdapter);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder) {
        // The parent casts this same holder to BigProgramHolder, so the BigImageProgramHolder
        // passed in must also be castable to that type.
        super.onBind(viewHolder);
        StationGridAdapter.BigImageProgramHolder bigImageProgramHolder = (StationGridAdapter.BigImageProgramHolder) viewHolder;
        Glide.with(context).load(program.getPhoto(context)).into(bigImageProgramHolder.imageView);
        bigImageProgramHolder.timeView.setText(context.getString(R.string.STR_NOW));
    }

    @Override
    public int getViewType() {
        return 3;
    }
}
