/*
 * A Realm row parsed by Jackson and keyed by id. owned marks a provider the user has chosen.
 * stations starts empty, so a parse with no stations never leaves it null.
 */
package pl.wp.programtv.data.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A TV provider (platform) with the stations it carries.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Provider extends RealmObject {

    @PrimaryKey
    private int id;
    private String name;
    private boolean owned;
    private RealmList<Station> stations = new RealmList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isOwned() {
        return owned;
    }

    /**
     * Changes only this flag; each station keeps its own owned flag.
     */
    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    public RealmList<Station> getStations() {
        return stations;
    }
}
