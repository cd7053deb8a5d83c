/*
 * Blank item with view type 0: it inherits the empty onBind from StationBlankItem and differs from
 * it only in the view type it reports.
 */
package pl.wp.programtv.activity.station;

import pl.wp.programtv.componets.FiftongViewStation;
import pl.wp.programtv.data.model.Program;

public class StationSpacerItem extends StationBlankItem {

    public StationSpacerItem(
            Program program, FiftongViewStation.FiftongAdapter fiftongAdapter) {
        super(program, fiftongAdapter);
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
