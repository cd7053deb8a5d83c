package pl.wp.programtv.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One past search query; timestamp (millis) orders the history.
 */
public class SearchHistory extends RealmObject {

    @PrimaryKey
    private String query;
    private long timestamp;

    public String getQuery() {
        return query;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
