/*
 * Item with view type 4 that shows only the program photo: it loads program.getPhoto(context) with
 * Glide into an ImageProgramHolder's image view and binds nothing else, overriding the empty
 * onBind inherited from StationBlankItem.
 */
package pl.wp.programtv.activity.station;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

import pl.wp.programtv.componets.FiftongViewStation;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.adapters.StationGridAdapter;

public class StationPhotoItem extends StationBlankItem {

    public StationPhotoItem(Program program, FiftongViewStation.FiftongAdapter fiftongAdapter) {
        super(program, fiftongAdapter);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder) {
        StationGridAdapter.ImageProgramHolder imageProgramHolder = (StationGridAdapter.ImageProgramHolder) viewHolder;
        Glide.with(context).load(program.getPhoto(context)).into(imageProgramHolder.imageView);
    }

    @Override
    public int getViewType() {
        return 4;
    }
}
