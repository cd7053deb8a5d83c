/*
 * A Realm row that Jackson also parses from its fields. name is the primary key, so at most one
 * row is stored for each category name.
 */
package pl.wp.programtv.data.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A programme category; lastUse (millis) orders the filters by recent use.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Category extends RealmObject {

    @PrimaryKey
    private String name;
    private int color;
    /**
     * Starts as an empty, unmanaged list, so a parse with no subcategories never leaves it null.
     */
    private RealmList<Subcategory> subcategories = new RealmList<>();
    /**
     * Stays 0 until setLastUse is called, so a category never used ranks as the oldest.
     */
    private long lastUse;

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public RealmList<Subcategory> getSubcategories() {
        return subcategories;
    }

    public void setSubcategories(RealmList<Subcategory> subcategories) {
        this.subcategories = subcategories;
    }

    public long getLastUse() {
        return lastUse;
    }

    public void setLastUse(long lastUse) {
        this.lastUse = lastUse;
    }
}
