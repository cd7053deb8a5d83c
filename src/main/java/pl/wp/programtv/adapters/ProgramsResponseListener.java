/*
 * Web service callback that hands a programs response to the row holder that requested it. The
 * holder then saves the response to Realm in its own transaction, so nothing is stored here.
 */
package pl.wp.programtv.adapters;

import pl.wp.programtv.data.ws.callback.ResponseCallback;
import pl.wp.programtv.data.ws.responses.IWsResponse;

final class ProgramsResponseListener implements ResponseCallback {
    private final ChannelChoiceAdapter.StationViewHolder holder;

    private ProgramsResponseListener(ChannelChoiceAdapter.StationViewHolder holder) {
        this.holder = holder;
    }

    public static ResponseCallback create(ChannelChoiceAdapter.StationViewHolder holder) {
        return new ProgramsResponseListener(holder);
    }

    @Override
    public void onResponse(IWsResponse response) {
        holder.saveProgramsAsync(response);
    }
}
