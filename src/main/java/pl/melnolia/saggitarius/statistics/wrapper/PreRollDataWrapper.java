/*
 * Holds six pre-roll identifiers and turns them into a query-string fragment. preparePrerollString
 * always writes the first five pairs in a fixed order and appends their values as they are,
 * without trimming or encoding, so a null is written as the text "null". The user id is added only
 * when it is neither null nor empty.
 */
package pl.melnolia.saggitarius.statistics.wrapper;

public class PreRollDataWrapper {
    private String mMediaPlayerSource;
    private String mMediaVisitId;
    private String mMediaMid;
    private String mAdid;
    private String mMediaOwner;
    private String mMediaUserId;

    public PreRollDataWrapper(String mMediaPlayerSource, String mMediaVisitId, String mMediaMid, String mAdid, String mMediaOwner, String mMediaUserId)
    {
        this.mMediaPlayerSource = mMediaPlayerSource;
        this.mMediaVisitId = mMediaVisitId;
        this.mMediaMid = mMediaMid;
        this.mAdid = mAdid;
        this.mMediaOwner = mMediaOwner;
        this.mMediaUserId = mMediaUserId;
    }

    public String preparePrerollString() {
        StringBuilder stringBuilder = new StringBuilder();

        // mMediaPlayerSource is written under the key "mre", the same key PlayerDataWrapper uses
        // for its referrer.
        stringBuilder.append("&mre=").append(mMediaPlayerSource);
        stringBuilder.append("&vid=").append(mMediaVisitId);
        stringBuilder.append("&mid=").append(mMediaMid);
        stringBuilder.append("&adid=").append(mAdid);
        stringBuilder.append("&mow=").append(mMediaOwner);

        // The null check has to come first, because calling isEmpty on a null value would throw a
        // NullPointerException.
        if(mMediaUserId != null) {
            if(!mMediaUserId.isEmpty()) {
                stringBuilder.append("&muid=").append(mMediaUserId);
            }
        }
        
        return stringBuilder.toString();
    }
}
