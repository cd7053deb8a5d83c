/*
 * Realm transaction that carries one programs response so the holder's storePrograms can write it
 * with the transaction's Realm. saveProgramsAsync runs it synchronously on the default Realm and
 * closes that instance afterwards.
 */
package pl.wp.programtv.adapters;

import pl.wp.programtv.data.ws.responses.IWsResponse;

final class ProgramsSaveTransaction implements io.realm.Realm.Transaction {
    private final ChannelChoiceAdapter.StationViewHolder holder;
    private final IWsResponse response;

    private ProgramsSaveTransaction(ChannelChoiceAdapter.StationViewHolder holder, IWsResponse response) {
        this.holder = holder;
        this.response = response;
    }

    public static io.realm.Realm.Transaction create(ChannelChoiceAdapter.StationViewHolder holder, IWsResponse response) {
        return new ProgramsSaveTransaction(holder, response);
    }

    @Override
    public void execute(io.realm.Realm realm) {
        holder.storePrograms(response, realm);
    }
}
