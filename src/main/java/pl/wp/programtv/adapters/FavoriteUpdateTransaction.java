package pl.wp.programtv.adapters;

/**
 * Transaction body that toggles one station's favorite flag through the holder that was clicked.
 */
final class FavoriteUpdateTransaction implements io.realm.s.a_2 {
    private final ChannelChoiceAdapter.StationViewHolder holder;
    private final int stationId;
    private final boolean isFavorite;

    private FavoriteUpdateTransaction(ChannelChoiceAdapter.StationViewHolder holder, int stationId, boolean isFavorite) {
        this.holder = holder;
        this.stationId = stationId;
        this.isFavorite = isFavorite;
    }

    public static io.realm.s.a_2 create(ChannelChoiceAdapter.StationViewHolder holder, int stationId, boolean isFavorite) {
        return new FavoriteUpdateTransaction(holder, stationId, isFavorite);
    }

    @Override
    public void execute(io.realm.s realm) {
        holder.updateStation(stationId, isFavorite, realm);
    }
}
