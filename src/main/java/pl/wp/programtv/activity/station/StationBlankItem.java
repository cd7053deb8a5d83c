/*
 * A program grid item with view type 2 whose onBind does nothing, so its row shows only what the
 * layout for that type holds; StationPhotoItem and StationSpacerItem extend it.
 */
package pl.wp.programtv.activity.station;

import android.support.v7.widget.RecyclerView;

import pl.wp.programtv.componets.FiftongViewStation;
import pl.wp.programtv.data.model.Program;

public class StationBlankItem extends StationProgramItem {

    public StationBlankItem(Program program, FiftongViewStation.FiftongAdapter fiftongAdapter) {
        super(program, fiftongAdapter);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder) {
        //nothing to do here
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
