/*
 * Realm transaction that applies one favorite toggle by passing the captured station id and flag
 * to the row holder's updateStation. The holder's applyFavorite runs it through
 * executeTransactionAsync, so execute gets the background transaction's Realm.
 */
package pl.wp.programtv.adapters;

final class FavoriteUpdateTransaction implements io.realm.Realm.Transaction {
    private final ChannelChoiceAdapter.StationViewHolder holder;
    private final int stationId;
    private final boolean isFavorite;

    private FavoriteUpdateTransaction(ChannelChoiceAdapter.StationViewHolder holder, int stationId, boolean isFavorite) {
        this.holder = holder;
        this.stationId = stationId;
        this.isFavorite = isFavorite;
    }

    public static io.realm.Realm.Transaction create(ChannelChoiceAdapter.StationViewHolder holder, int stationId, boolean isFavorite) {
        return new FavoriteUpdateTransaction(holder, stationId, isFavorite);
    }

    @Override
    public void execute(io.realm.Realm realm) {
        holder.updateStation(stationId, isFavorite, realm);
    }
}
