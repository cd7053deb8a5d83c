/*
 * A station parsed from JSON by Jackson and stored by Realm under sid. owned, favorite,
 * favouritePosition and position are the user's settings and change through the setters. The
 * package-private bind fills the stripped title that searches match against.
 */
package pl.wp.programtv.data.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import pl.wp.programtv.logging.TextNormalizer;

/**
 * A TV station; owned ones make up the user's grid, favourite ones are ordered by
 * favouritePosition.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Station extends RealmObject {

    @PrimaryKey
    private int sid;
    private String title;
    private String noSpecialCharsTitle;
    private String img;
    private boolean owned;
    private boolean favorite;
    // A station that was never a favourite sorts after the favourites, as an unfavourited one does.
    private int favouritePosition = Integer.MAX_VALUE;
    /**
     * Stays 0 for a station whose position was never set.
     */
    private int position;

    public int getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public boolean isOwned() {
        return owned;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Leaves favouritePosition unchanged, so clearing a favourite keeps its old position stored.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getFavouritePosition() {
        return favouritePosition;
    }

    public void setFavouritePosition(int favouritePosition) {
        this.favouritePosition = favouritePosition;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Fills the title without diacritics that searches match against.
     */
    void bind() {
        // A null title leaves the stripped title null instead of failing.
        noSpecialCharsTitle = title == null ? null : TextNormalizer.stripDiacritics(title);
    }
}
